package com.landanex.arcard.base;

/**
 * Shared MVP contracts for views and presenters used across screens.
 */
public interface BaseContract {

    interface View {

        /**
         * 页面是否已经销毁
         * <p>
         * 在一些异步操作如AsyncTask，RxJava中使用，MVP View 接口中使用
         *
         * @return 页面是否已销毁
         */
        boolean isDestroyed();
    }

    interface Presenter {

        void start();

        void stop();
    }
}
