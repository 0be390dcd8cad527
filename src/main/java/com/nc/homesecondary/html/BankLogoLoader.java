package com.nc.homesecondary.html;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nc.homesecondary.R;

import java.util.Locale;

/**
 * Shows a bank's logo by its bank code: the drawable named "bank_" + the code in lower case
 * (e.g. bank_icbc), or the plain card (bank_default) for a bank without one.
 */
public class BankLogoLoader {

    public static void setBankLogo(ImageView imageView, String bankCode) {
        Context context = imageView.getContext();
        int id = TextUtils.isEmpty(bankCode) ? 0
                : context.getResources().getIdentifier("bank_" + bankCode.trim().toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
        imageView.setImageResource(id != 0 ? id : R.drawable.bank_default);
    }
}
