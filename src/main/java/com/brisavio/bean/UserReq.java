package com.brisavio.bean;

/**
 * A user request kept by the kick handler (MyUserKick); nothing reads or fills it yet.
 */
public class UserReq {
}
