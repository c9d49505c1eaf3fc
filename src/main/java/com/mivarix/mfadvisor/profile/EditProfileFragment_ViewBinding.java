/*
 * Binds EditProfileFragment's form fields, spinners, gender buttons, avatar and save button under a
 * given root view. Debounced clicks go from btnsave to updateData, from layoutdob to setDOB and from
 * the avatar to showprofilePhoto. unbind clears every field, detaches the three listeners, and may
 * run only once.
 */
package com.mivarix.mfadvisor.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivarix.mfadvisor.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the EditProfileFragment's views under the given root view. Whether the bindings are still
 * live is tracked by target alone, and the three click views are kept in fields so that unbind can
 * reach them without looking them up again.
 */
public class EditProfileFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind. A second unbind finds it null and throws.
   */
  private EditProfileFragment target;

  /**
   * The avatar, the save button and the date-of-birth row each carry a click listener. Each view
   * is kept in its own field so that unbind can remove that listener.
   */
  private View viewprofile_image;

  private View viewbtnsave;

  private View viewlayoutdob;

  /**
   * The lookups run in this order. If an id is missing from source or has the wrong type, Utils
   * fails with an exception that carries the quoted description, and any fields bound before that
   * point stay set.
   */
  public EditProfileFragment_ViewBinding(final EditProfileFragment target, View source) {
    this.target = target;

    View view;
    target.et_username = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'et_username'", EditText.class);
    target.et_firstname = Utils.findRequiredViewAsType(source, R.id.et_firstname, "field 'et_firstname'", EditText.class);
    target.et_middlename = Utils.findRequiredViewAsType(source, R.id.et_middlename, "field 'et_middlename'", EditText.class);
    target.et_lastname = Utils.findRequiredViewAsType(source, R.id.et_lastname, "field 'et_lastname'", EditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    target.et_contactnumber = Utils.findRequiredViewAsType(source, R.id.et_contactnumber, "field 'et_contactnumber'", EditText.class);
    target.et_address1 = Utils.findRequiredViewAsType(source, R.id.et_address1, "field 'et_address1'", EditText.class);
    target.et_address2 = Utils.findRequiredViewAsType(source, R.id.et_address2, "field 'et_address2'", EditText.class);
    // The avatar is first found as a plain View so that one lookup serves both the field and the
    // listener. castView then checks that it is a CircleImageView.
    view = Utils.findRequiredView(source, R.id.profile_image, "field 'profile_image' and method 'showprofilePhoto'");
    target.profile_image = Utils.castView(view, R.id.profile_image, "field 'profile_image'", CircleImageView.class);
    viewprofile_image = view;
    // The anonymous listener holds the constructor's final target parameter, not the field.
    // Setting this.target to null in unbind does not stop it. Only removing the listener does.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showprofilePhoto();
      }
    });
    // The RadioGroup and both of its RadioButtons are bound as separate fields, so the fragment
    // can read the group or either button directly.
    target.rg_sex = Utils.findRequiredViewAsType(source, R.id.rg_sex, "field 'rg_sex'", RadioGroup.class);
    target.sp_country = Utils.findRequiredViewAsType(source, R.id.sp_country, "field 'sp_country'", Spinner.class);
    target.sp_state = Utils.findRequiredViewAsType(source, R.id.sp_state, "field 'sp_state'", Spinner.class);
    target.sp_city = Utils.findRequiredViewAsType(source, R.id.sp_city, "field 'sp_city'", Spinner.class);
    target.tv_dob = Utils.findRequiredViewAsType(source, R.id.tv_dob, "field 'tv_dob'", TextView.class);
    target.rb_male = Utils.findRequiredViewAsType(source, R.id.rb_male, "field 'rb_male'", RadioButton.class);
    target.rb_female = Utils.findRequiredViewAsType(source, R.id.rb_female, "field 'rb_female'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.btnsave, "field 'btnsave' and method 'updateData'");
    target.btnsave = Utils.castView(view, R.id.btnsave, "field 'btnsave'", TextView.class);
    viewbtnsave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateData();
      }
    });
    // layoutdob has no field in the fragment. It is looked up only to attach the setDOB click.
    view = Utils.findRequiredView(source, R.id.layoutdob, "method 'setDOB'");
    viewlayoutdob = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDOB();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is read into a local and then cleared before any other work. A repeated call
    // therefore throws before it touches a view.
    EditProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each view field assigned in the constructor is set back to null here.
    target.et_username = null;
    target.et_firstname = null;
    target.et_middlename = null;
    target.et_lastname = null;
    target.et_email = null;
    target.et_contactnumber = null;
    target.et_address1 = null;
    target.et_address2 = null;
    target.profile_image = null;
    target.rg_sex = null;
    target.sp_country = null;
    target.sp_state = null;
    target.sp_city = null;
    target.tv_dob = null;
    target.rb_male = null;
    target.rb_female = null;
    target.btnsave = null;

    // Each listener is removed from its view because the listener holds the fragment. Each view
    // field is then dropped.
    viewprofile_image.setOnClickListener(null);
    viewprofile_image = null;
    viewbtnsave.setOnClickListener(null);
    viewbtnsave = null;
    viewlayoutdob.setOnClickListener(null);
    viewlayoutdob = null;
  }
}
