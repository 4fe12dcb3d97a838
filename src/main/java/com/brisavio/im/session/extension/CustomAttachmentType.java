/*
 * Integer codes that tag each kind of custom message attachment. SnapChatAttachment packs its
 * payload under one of these codes, and the inquiry view holder compares them to choose a display
 * mode.
 */
package com.brisavio.im.session.extension;

public interface CustomAttachmentType {

    /*
     * 阅后即焚
     */
    int SnapChat = 0X02;
    
    /*
     * 石头剪刀布
     */
    int Guess = 0X01;

    /*
     * 贴图
     */
    int Sticker = 0X03;


    int RTS = 0X04;


    int RedPacket=0x05;

    /*
     * 拆红包
     */
    int OpenedRedPacket=0x06;

    /*
     * 秘书
     */
    int SecretaryAttachment=0x07;

    /*
     * 询价单
     */
    int Inquiry = 0x08;

    /*
     * 名片
     */
    int Card = 0x09;

    /*
     * 模拟询价单，用来替换询价单发出去的内容
     */
    int InquiryFake = 0x0A;
}
