/*
 * Callbacks that child pickers use to report group selection, image selection and confirmation.
 */
package prinonia.nc.chat.ui;

import prinonia.nc.chat.utils.PhotoGroup;

/**
 * 图集选择监听
 */

public interface PhotoSelectListener {
    void onGroupSelected(int position, PhotoGroup photoGroup);

    void onImageSelected(String imagePath);

    void onConfirmSelect();
}
