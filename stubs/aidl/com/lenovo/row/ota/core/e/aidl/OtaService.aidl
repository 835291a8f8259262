// Stand-in for the interface of the update app's service, which is another program: the calls
// that AndroidUpdateManager makes.
package com.lenovo.row.ota.core.e.aidl;

interface OtaService {
    String getCurrentVersion();
    String getNewVersion();
    boolean canCheckNewVersion();
    void startCheckNewVersion();
    long getSize();
    long getDownloadedSize();
    int getDownloadingProgress();
    void startOrResumeDownload();
    void installPackage();
}
