/*
 * Turns a layout resource id and an inflated root view into the matching binding object for
 * fourteen layouts, and answers the reverse lookups the data binding runtime asks for.
 * getDataBinder first narrows a layout id to a small internal number through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the expected
 * "layout/<name>_0" string before constructing the binding. getLayoutId goes the other way, from
 * that tag string back to the layout id, and convertBrIdToString turns bindable variable ids into
 * names. All three tables are filled once in static initializers and only read afterwards.
 */
package com.nc.user;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.nc.user.databinding.DlgCodeBindingImpl;
import com.nc.user.databinding.DlgSexBinding;
import com.nc.user.databinding.FragRegisterBinding;
import com.nc.user.databinding.FragRegisterSuccessBinding;
import com.nc.user.databinding.FragmentStepThirdBindingImpl;
import com.nc.user.databinding.InformationFragmentBindingImpl;
import com.nc.user.databinding.LoginFragmentBindingImpl;
import com.nc.user.databinding.ResetFragmentBindingImpl;
import com.nc.user.databinding.RetrieveFragmentBindingImpl;
import com.nc.user.databinding.StepConfirmBindingImpl;
import com.nc.user.databinding.StepFifthBindingImpl;
import com.nc.user.databinding.StepFirstBindingImpl;
import com.nc.user.databinding.StepFourthFragmentBindingImpl;
import com.nc.user.databinding.StepSecondFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1, not 0, because SparseIntArray.get returns 0 for a missing key and
   * getDataBinder treats 0 as not one of these layouts. Each layout has one constant here, one put
   * below and one case in getDataBinder, so adding a layout needs all three.
   */
  private static final int LAYOUT_DLGCODE = 1;

  private static final int LAYOUT_DLGSEX = 2;

  private static final int LAYOUT_FRAGINFORMATION = 3;

  private static final int LAYOUT_FRAGLOGIN = 4;

  private static final int LAYOUT_FRAGREGISTER = 5;

  private static final int LAYOUT_FRAGREGISTERSUCCESS = 6;

  private static final int LAYOUT_FRAGRESET = 7;

  private static final int LAYOUT_FRAGRETRIEVE = 8;

  private static final int LAYOUT_FRAGSTEPCONFIRM = 9;

  private static final int LAYOUT_FRAGSTEPFIFTH = 10;

  private static final int LAYOUT_FRAGSTEPFIRST = 11;

  private static final int LAYOUT_FRAGSTEPFOURTH = 12;

  private static final int LAYOUT_FRAGSTEPSECOND = 13;

  private static final int LAYOUT_FRAGSTEPTHIRD = 14;

  /**
   * Keyed by R.layout id and valued by the LAYOUT_ constants, sized for the fourteen entries put
   * below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    // The order of these puts does not matter, since SparseIntArray keeps its keys sorted.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dlg_code, LAYOUT_DLGCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dlg_sex, LAYOUT_DLGSEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_information, LAYOUT_FRAGINFORMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_login, LAYOUT_FRAGLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_register, LAYOUT_FRAGREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_register_success, LAYOUT_FRAGREGISTERSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_reset, LAYOUT_FRAGRESET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_retrieve, LAYOUT_FRAGRETRIEVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_step_confirm, LAYOUT_FRAGSTEPCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_step_fifth, LAYOUT_FRAGSTEPFIFTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_step_first, LAYOUT_FRAGSTEPFIRST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_step_fourth, LAYOUT_FRAGSTEPFOURTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_step_second, LAYOUT_FRAGSTEPSECOND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_step_third, LAYOUT_FRAGSTEPTHIRD);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A layout id that is not in the table yields 0, so the whole block is skipped and the method
    // falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked before the switch, so an untagged view fails with this RuntimeException
      // for every known layout rather than with a per-layout message.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag "layout/<name>_0". For example, frag_login needs
      // "layout/frag_login_0", and any other non-null tag throws IllegalArgumentException naming
      // the layout and the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_DLGCODE: {
          if("layout/dlg_code_0".equals(tag)) {
            return new DlgCodeBindingImpl(bindingComponent, view);
          }
          // Reached when the tag is non-null but is not the dlg_code tag, for example when the
          // view was inflated from a different layout but passed with this layout id.
          throw new IllegalArgumentException("The tag for dlg_code is invalid. Received: " + tag);
        }
        case  LAYOUT_DLGSEX: {
          if("layout/dlg_sex_0".equals(tag)) {
            return new DlgSexBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dlg_sex is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGINFORMATION: {
          if("layout/frag_information_0".equals(tag)) {
            return new InformationFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_information is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGLOGIN: {
          if("layout/frag_login_0".equals(tag)) {
            return new LoginFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGREGISTER: {
          if("layout/frag_register_0".equals(tag)) {
            return new FragRegisterBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_register is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGREGISTERSUCCESS: {
          if("layout/frag_register_success_0".equals(tag)) {
            return new FragRegisterSuccessBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_register_success is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGRESET: {
          if("layout/frag_reset_0".equals(tag)) {
            return new ResetFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_reset is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGRETRIEVE: {
          if("layout/frag_retrieve_0".equals(tag)) {
            return new RetrieveFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_retrieve is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGSTEPCONFIRM: {
          if("layout/frag_step_confirm_0".equals(tag)) {
            return new StepConfirmBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_step_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGSTEPFIFTH: {
          if("layout/frag_step_fifth_0".equals(tag)) {
            return new StepFifthBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_step_fifth is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGSTEPFIRST: {
          if("layout/frag_step_first_0".equals(tag)) {
            return new StepFirstBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_step_first is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGSTEPFOURTH: {
          if("layout/frag_step_fourth_0".equals(tag)) {
            return new StepFourthFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_step_fourth is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGSTEPSECOND: {
          if("layout/frag_step_second_0".equals(tag)) {
            return new StepSecondFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_step_second is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGSTEPTHIRD: {
          if("layout/frag_step_third_0".equals(tag)) {
            return new FragmentStepThirdBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_step_third is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP, because every known id
    // either returns a binding or throws above.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // An absent or empty array yields null before any lookup, so views[0] below is never read out
    // of range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. For a known layout with an untagged first view this
      // throws; otherwise the method returns null, as no case here builds a binding from an array
      // of views.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as an unknown tag below.
    if (tag == null) {
      return 0;
    }
    // Keys must match the tags tested in getDataBinder. For example, "layout/dlg_code_0" gives
    // R.layout.dlg_code.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxes the stored layout id, or returns 0 when the tag is not one of the fourteen keys.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // SparseArray.get returns null for ids not in the table, so an unknown id yields null. For
    // example, 12 gives "viewModel" and 0 gives "_all".
    String tmpVal = InnerBrLookup.sKeys.get(id);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The modules this one used (baseAdapters, common, coremodel, photo, zennovio) are built into
    // the one module here and have no binding layouts, so they have no mappers.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(0);
    // A new empty list is built on each call, so this mapper adds no further mappers to search.
    return result;
  }

  /**
   * Maps bindable variable ids to their property names for convertBrIdToString. Ids run densely
   * from 0 to 15, and 0 is "_all", the id that stands for every property at once.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(17);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "birthday");
      sKeys.put(2, "resetViewModel");
      sKeys.put(3, "nickName");
      sKeys.put(4, "registerViewModel");
      sKeys.put(5, "informationModel");
      sKeys.put(6, "codeModel");
      sKeys.put(7, "view");
      sKeys.put(8, "birthplace");
      sKeys.put(9, "informationViewModel");
      sKeys.put(10, "imageUrl");
      sKeys.put(11, "bitmap");
      sKeys.put(12, "viewModel");
      sKeys.put(13, "residence");
      sKeys.put(14, "male");
      sKeys.put(15, "gifResId");
    }
  }

  /**
   * Inverse of the tag checks in getDataBinder: each key is a root view tag and each value is the
   * R.layout id it belongs to. A tag accepted there therefore resolves here to the same layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      sKeys.put("layout/dlg_code_0", R.layout.dlg_code);
      sKeys.put("layout/dlg_sex_0", R.layout.dlg_sex);
      sKeys.put("layout/frag_information_0", R.layout.frag_information);
      sKeys.put("layout/frag_login_0", R.layout.frag_login);
      sKeys.put("layout/frag_register_0", R.layout.frag_register);
      sKeys.put("layout/frag_register_success_0", R.layout.frag_register_success);
      sKeys.put("layout/frag_reset_0", R.layout.frag_reset);
      sKeys.put("layout/frag_retrieve_0", R.layout.frag_retrieve);
      sKeys.put("layout/frag_step_confirm_0", R.layout.frag_step_confirm);
      sKeys.put("layout/frag_step_fifth_0", R.layout.frag_step_fifth);
      sKeys.put("layout/frag_step_first_0", R.layout.frag_step_first);
      sKeys.put("layout/frag_step_fourth_0", R.layout.frag_step_fourth);
      sKeys.put("layout/frag_step_second_0", R.layout.frag_step_second);
      sKeys.put("layout/frag_step_third_0", R.layout.frag_step_third);
    }
  }
}
