/*
 * Adapter that passes each result code and data string it receives straight to the
 * FloatWindowManager it was built with, through handleFinishResult.
 */
package com.huawei.hms.support.api.game.floatwindow;

class FinishBuoyCallback implements com.huawei.hms.support.api.game.b.a.a_2 {
    final FloatWindowManager floatWindowManager;

    FinishBuoyCallback(FloatWindowManager floatWindowManager) {
        this.floatWindowManager = floatWindowManager;
    }

    @Override
    public void a(int result, String data) {
        floatWindowManager.handleFinishResult(result, data);
    }
}
