package com.nc.homesecondary.ui.revelation.share;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;

/**
 * A bottom sheet that opens at its content's full height (FixHeightBottomSheetDialog).
 */
public class FixBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new FixHeightBottomSheetDialog(getContext(), getTheme());
    }
}
