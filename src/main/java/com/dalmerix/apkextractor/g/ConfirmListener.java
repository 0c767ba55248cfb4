package com.dalmerix.apkextractor.g;

/**
 * Answers of the confirm dialog that AppUtils.showConfirmDialog shows.
 */
public interface ConfirmListener {
    void onConfirm();

    void onCancel();
}
