/*
 * Binds the detail activity's seventeen header, info and action views to its fields, and clears
 * them again. The inject method looks up each view by resource id in the given source and casts it
 * to the field's type. The reset method sets the same fields back to null. The activity's onCreate
 * calls setOnClickListener on these fields right after setLayout, so they must be injected before
 * then or it throws a NullPointerException.
 */
package com.quaralia.mobileoa.actys;

import butterknife.ButterKnife;

import com.quaralia.zhhn.R;

/**
 * The type bound ties the injector to this one activity, because it writes that class's
 * package-private fields directly.
 */
public class MOAContactsDetailActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOAContactsDetailActivity > implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails if the id has no matching view in source. The "field '...'" text names
   * the field that could not be bound in that error, and castView reuses it if the view's type
   * does not fit the field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Each line does the same lookup and cast, so adding a field means adding one line here and a
    // matching null assignment in reset.
    target.backBtn = finder.castView(finder.findRequiredView(source, R.id.moa_contact_detail_header_backbtn, "field 'backBtn'"), R.id.moa_contact_detail_header_backbtn, "field 'backBtn'");
    target.headIv = finder.castView(finder.findRequiredView(source, R.id.moa_contact_detail_header_headImageView, "field 'headIv'"), R.id.moa_contact_detail_header_headImageView, "field 'headIv'");
    target.nameTv = finder.castView(finder.findRequiredView(source, R.id.moa_contact_detail_header_name, "field 'nameTv'"), R.id.moa_contact_detail_header_name, "field 'nameTv'");
    target.collectionView = finder.castView(finder.findRequiredView(source, R.id.moa_contact_detail_header_collection, "field 'collectionView'"), R.id.moa_contact_detail_header_collection, "field 'collectionView'");
    target.microMessageView = finder.castView(finder.findRequiredView(source, R.id.moa_contact_detail_header_micro_message, "field 'microMessageView'"), R.id.moa_contact_detail_header_micro_message, "field 'microMessageView'");
    target.oaMailView = finder.castView(finder.findRequiredView(source, R.id.moa_contact_detail_header_oa_mail, "field 'oaMailView'"), R.id.moa_contact_detail_header_oa_mail, "field 'oaMailView'");
    target.deptTv = finder.castView(finder.findRequiredView(source, R.id.moa_contact_detail_deptname, "field 'deptTv'"), R.id.moa_contact_detail_deptname, "field 'deptTv'");
    target.titleTv = finder.castView(finder.findRequiredView(source, R.id.moa_contact_detail_title, "field 'titleTv'"), R.id.moa_contact_detail_title, "field 'titleTv'");
    target.sexTv = finder.castView(finder.findRequiredView(source, R.id.moa_contact_detail_sex, "field 'sexTv'"), R.id.moa_contact_detail_sex, "field 'sexTv'");
    target.mobileTv = finder.castView(finder.findRequiredView(source, R.id.moa_contact_detail_moible, "field 'mobileTv'"), R.id.moa_contact_detail_moible, "field 'mobileTv'");
    target.officeShortNoTv = finder.castView(finder.findRequiredView(source, R.id.moa_contact_detail_office_shortNo, "field 'officeShortNoTv'"), R.id.moa_contact_detail_office_shortNo, "field 'officeShortNoTv'");
    target.homePhoneTv = finder.castView(finder.findRequiredView(source, R.id.moa_contact_detail_home_phone, "field 'homePhoneTv'"), R.id.moa_contact_detail_home_phone, "field 'homePhoneTv'");
    target.mailTv = finder.castView(finder.findRequiredView(source, R.id.moa_contact_detail_mail, "field 'mailTv'"), R.id.moa_contact_detail_mail, "field 'mailTv'");
    // The four call and mail fields are RelativeLayout rows, not buttons. The activity makes them
    // clickable by attaching itself as their listener.
    target.mobileCallBtn = finder.castView(finder.findRequiredView(source, R.id.moa_contact_detail_moible_call, "field 'mobileCallBtn'"), R.id.moa_contact_detail_moible_call, "field 'mobileCallBtn'");
    target.officeCallBtn = finder.castView(finder.findRequiredView(source, R.id.moa_contact_detail_work_call, "field 'officeCallBtn'"), R.id.moa_contact_detail_work_call, "field 'officeCallBtn'");
    target.homePhoneCallBtn = finder.castView(finder.findRequiredView(source, R.id.moa_contact_detail_homephone_call, "field 'homePhoneCallBtn'"), R.id.moa_contact_detail_homephone_call, "field 'homePhoneCallBtn'");
    target.mailBtn = finder.castView(finder.findRequiredView(source, R.id.moa_contact_detail_mail_call, "field 'mailBtn'"), R.id.moa_contact_detail_mail_call, "field 'mailBtn'");
  }

  /**
   * Sets every field that inject assigned back to null, so the target holds no view references
   * after reset.
   */
  @Override public void reset(T target) {
    target.backBtn = null;
    target.headIv = null;
    target.nameTv = null;
    target.collectionView = null;
    target.microMessageView = null;
    target.oaMailView = null;
    target.deptTv = null;
    target.titleTv = null;
    target.sexTv = null;
    target.mobileTv = null;
    target.officeShortNoTv = null;
    target.homePhoneTv = null;
    target.mailTv = null;
    target.mobileCallBtn = null;
    target.officeCallBtn = null;
    target.homePhoneCallBtn = null;
    target.mailBtn = null;
  }
}
