/*
 * Keeps process-wide shared state in one eagerly created singleton: the semester list, the
 * installed and latest app versions, a notice and a maintenance object. Callers store values
 * through setters and read them back later. The only logic is a semester-name lookup and a numeric
 * version comparison that decides whether a forced update is needed, and that comparison needs
 * setAppVersion to have run first.
 */
package com.talmetec.ggoolgang.data;

import com.talmetec.ggoolgang.util.MyLog;
import com.talmetec.ggoolgang.vo.Maintenance;
import com.talmetec.ggoolgang.vo.Notice;
import com.talmetec.ggoolgang.vo.Semester;

import java.util.ArrayList;

//전체 공용 변수들 저장하는 곳
public class CommonData {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static CommonData ourInstance = new CommonData();

    public static CommonData getInstance() {
        return ourInstance;
    }

    private ArrayList<Semester> arAllSemester;
    private String appVersionName;
    private int appVersionCode;
    private Notice notice;
    private Maintenance maintenance;
    private String lastAppVersionName;

    private CommonData() {
    }

    public void setAllSemester(ArrayList<Semester> arAllSemester) {
        this.arAllSemester = arAllSemester;
    }

    public ArrayList<Semester> getAllSemester() {
        return arAllSemester;
    }

    /**
     * Linear search by semester number; when nothing is stored or no number matches, it returns
     * the generic "학기" label.
     */
    public String getSemesterName(int nSemester) {
        if (arAllSemester != null) {
            for (Semester semester : arAllSemester) {
                if (semester.getSemester() == nSemester) return semester.getName();
            }
        }
        return "학기";
    }

    public boolean isDataEmpty() {
        // Always reports that data is present.
        return false;
    }

    public String getAppVersionName() {
        return appVersionName;
    }
    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersion(String appVersionName, int  appVersionCode) {
        this.appVersionName = appVersionName;
        this.appVersionCode = appVersionCode;
    }

    public String getLastAppVersionName() {
        return lastAppVersionName;
    }

    public void setLastAppVersion(String lastAppVersionName) {
        this.lastAppVersionName = lastAppVersionName;
    }

    public boolean isNotLastAppVersion() {
        // Compares the installed version with the stored latest version, so both must be set
        // before this is called.
        return isForceUpdateVersion(lastAppVersionName);
    }

    /*
    appVersionName : 1.0.0 형식
    강제 업데이트 대상인지 여부 (대상이면 true, 아니면 false)
    */

    public boolean isForceUpdateVersion(String lastAppVersionName) {
        // Each version must have at least three numeric dot-separated parts; a null value, fewer
        // parts or a non-number throws, and any parts past three are ignored. The parts are
        // compared as numbers in order, returning true at the first smaller part: 1.2.9 against
        // 1.3.0 gives true, 1.10.0 against 1.9.0 gives false, and equal versions give false.
        MyLog.printLog(appVersionName);
        String[] old = appVersionName.split("\\.");
        String[] last = lastAppVersionName.split("\\.");

        int iAppVersionInt[] = { Integer.valueOf(old[0]), Integer.valueOf(old[1]), Integer.valueOf(old[2]) };
        int iLastAppVersionInt[] = { Integer.valueOf(last[0]), Integer.valueOf(last[1]), Integer.valueOf(last[2]) };

        if (iAppVersionInt[0] < iLastAppVersionInt[0]) {
            return true;
        } else if (iAppVersionInt[0] == iLastAppVersionInt[0]) {
            if (iAppVersionInt[1] < iLastAppVersionInt[1]) {
                return true;
            } else if (iAppVersionInt[1] == iLastAppVersionInt[1]) {
                if (iAppVersionInt[2] < iLastAppVersionInt[2]) {
                    return true;
                }
            }
        }

        return false;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public Notice getNotice() {
        return notice;
    }

    public Maintenance getMaintenance() {
        return maintenance;
    }

    public void setMaintenance(Maintenance maintenance) {
        this.maintenance = maintenance;
    }
}
