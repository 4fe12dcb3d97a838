/*
 * Declares the login contract: the view supplies the entered credentials and shows errors, and the
 * presenter sends the login request.
 */
package com.brisavio.main;

import com.brisavio.common.base.BaseView;

public interface LoginContract {

    interface View extends BaseView<Presenter> {
        /**
         * Views可用的标志
         */
        boolean isActive();


        /**
         * 展示单个消息
         *
         * @param error
         */
        void showError(String error);

        /**
         * 获取用户名
         */
        String getUserName();

        /**
         * 获取密码
         */
        String getPassWrod();
    }

    /**
     * Implemented by LoginPersener, which reports failures back through View.showError.
     */
    interface Presenter {

        /**
         * 登陆
         *
         * @param userName
         * @param password
         */
        void loginReq(String userName, String password);


    }
}
