// Stand-in for EasyAR (cn.easyar.CloudRecognizer), written from the project's callers
// (utils/DialogUtils.showNormalDialog / showMultiBtnDialog, which restart it): the AR cloud recognizer
// is not rebuilt; start() starts nothing and answers false.
package cn.easyar;

public class CloudRecognizer {

    public boolean start() {
        return false;
    }
}
