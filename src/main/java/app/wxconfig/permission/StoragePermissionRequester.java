/*
 * Requests the permission to write external storage through a headless platform Fragment, attached
 * to the given activity under a fixed tag. requestStoragePermission first looks up a fragment by
 * that tag. If none is attached, it adds its own fragment and commits synchronously, so the
 * fragment is attached before requestPermissions runs. If one already exists, it reuses that
 * fragment. Below API 23 no request is made, since runtime permissions start there, and a null
 * activity makes the call do nothing.
 */
package app.wxconfig.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;

import org.jetbrains.annotations.Nullable;

/**
 * 存储权限请求
 *
 */
public final class StoragePermissionRequester {
    public final String tag;
    public final Activity activity;

    public final Fragment fragment;

    private final Fragment findRequestFragment() {
        FragmentManager fragmentManager = null;
        Activity currentActivity = this.activity;
        if (currentActivity != null) {
            fragmentManager = currentActivity.getFragmentManager();
        }

        // Returns null when there is no activity, which sends requestStoragePermission into the
        // branch that does nothing.
        return fragmentManager != null ? fragmentManager.findFragmentByTag(this.tag) : null;
    }

    public final void requestStoragePermission() {
        // 尚未添加请求用的Fragment
        if (this.findRequestFragment() == null) {
            Activity currentActivity = this.activity;
            if (currentActivity != null) {
                FragmentManager fragmentManager = currentActivity.getFragmentManager();
                // 创建Fragment事务
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // 以标签添加Fragment
                transaction.add(this.fragment, this.tag);
                // commitNow exists from API 24; below that, commit followed by
                // executePendingTransactions attaches the fragment just as immediately.
                if (Build.VERSION.SDK_INT >= 24) { // API 24 及以上
                    // 立即提交事务
                    transaction.commitNow();
                } else {
                    // 提交事务
                    transaction.commit();
                    fragmentManager.executePendingTransactions();
                }

                if (Build.VERSION.SDK_INT >= 23) {
                    // 申请SD卡写权限
                    this.fragment.requestPermissions(new String[]{
                            "android.permission.WRITE_EXTERNAL_STORAGE"}, 12121);
                }
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            // Any fragment attached under the same tag is used, even one added by another
            // instance.
            Fragment existingFragment = this.findRequestFragment();
            if (existingFragment != null) {
                existingFragment.requestPermissions(new String[]{
                        "android.permission.WRITE_EXTERNAL_STORAGE"}, 12121);
            }

        }
    }

    /**
     * The activity may be null; the tag is fixed, and a new Fragment is created per instance.
     */
    public StoragePermissionRequester(@Nullable Activity activity) {
        this.activity = activity;
        this.tag = "Fragment_TAG";
        this.fragment = new Fragment();
    }

}
