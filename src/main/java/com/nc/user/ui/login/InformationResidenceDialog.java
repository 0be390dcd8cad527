/*
 * Reuses the birthplace picker but sends the chosen place to the view model's address handler.
 */
package com.nc.user.ui.login;

public class InformationResidenceDialog extends InformationBirthplaceDialog2 {

    @Override
    public void onPlaceSelected(String place) {
        viewModel.onAddressSelected(place);
    }
}
