/*
 * Shows a full-screen, non-cancellable gift dialog with three tabs (like, share, invite) backed by
 * a ViewPager whose pages are built only once the title bar has a width. The constructor stores
 * the player context, opens the dialog and then sets each tab's red badge from stored preferences.
 * The tab buttons switch the pager page and swap all three backgrounds so that only the chosen tab
 * shows its clicked drawable. The cancel button is the only control that dismisses the dialog, and
 * every resource id is resolved by name at run time through MResource.
 */
package com.zalbezo.sdkactivity.fb;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.pager.LayoutPagerAdapter;

import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

public class GiftDialog implements View.OnClickListener {
	private Activity activity;
	private LayoutPagerAdapter pagerAdapter;
	private LinearLayout titleLayout;
	private ViewPager viewPager;
	private RelativeLayout likeButton;
	private RelativeLayout shareTabButton;
	private RelativeLayout inviteButton;
	private Button cancelButton;
	private ImageView likeBadge;
	private ImageView shareBadge;
	private ImageView inviteBadge;
	private Dialog dialog;
	private String serverId;
	private String roleId;
	private String sdkUid;
	private String cText;


	/**
	 * The server, role, uid and cText arguments are passed unchanged to each of the three page
	 * layouts when they are built.
	 */
	public GiftDialog(Activity activity, String serverId, String roleId, String uid, String cText) {
		this.activity = activity;
		this.serverId = serverId;
		this.roleId=roleId;
		this.sdkUid=uid;
		this.cText =cText;
		LogUtil.d("GiftDialog2 serverid"+serverId+" roleid"+roleId+" sdkuid"+uid+" cText"+cText);
		// showDialog must run before updateBadges because it looks up the badge views that
		// updateBadges writes to; with the calls reversed those fields would still be null.
		showDialog();
		updateBadges();
	}


	public void showDialog() {
		// The theme, animation style, layout and every view id are looked up by name, so renaming
		// a resource breaks these lookups at run time rather than at compile time.
		dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
		// 设置弹出动画
		LayoutParams lp = dialog.getWindow().getAttributes();
		lp.windowAnimations = MResource
				.getIdByName(activity, "style", "dialogAnim");

		dialog.getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏

		dialog.setContentView(MResource.getIdByName(activity, "layout",
				"dialog_gift"));
		dialog.setCancelable(true);

		// 全屏模式
		int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN;
		// On API 19 and above one extra flag bit is added to the hide-navigation set; older
		// versions fall back to low-profile instead.
		if (Build.VERSION.SDK_INT >= 19) {
			uiFlags |= 0x00001000;
		} else {
			uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		dialog.getWindow().getDecorView()
				.setSystemUiVisibility(uiFlags);

		// This later call replaces the earlier setCancelable(true), so the back key does not close
		// the dialog and btn_cancel is the way out.
		dialog.setCancelable(false);

		likeBadge = dialog.findViewById(MResource.getIdByName(
				activity, "id", "img_new_like"));
		shareBadge = dialog.findViewById(MResource.getIdByName(
				activity, "id", "img_new_share"));
		inviteBadge = dialog.findViewById(MResource.getIdByName(
				activity, "id", "img_new_invite"));
		titleLayout = dialog.findViewById(MResource.getIdByName(activity, "id", "gift_title"));
		viewPager = dialog.findViewById(MResource.getIdByName(
				activity, "id", "viewpager_gift"));
		likeButton = dialog.findViewById(MResource
				.getIdByName(activity, "id", "btn_like"));
		shareTabButton = dialog.findViewById(MResource
				.getIdByName(activity, "id", "btn_share"));
		inviteButton = dialog.findViewById(MResource
				.getIdByName(activity, "id", "btn_invite"));
		cancelButton = dialog.findViewById(MResource.getIdByName(activity, "id", "btn_cancel"));
		pagerAdapter = new LayoutPagerAdapter(activity);
		likeButton.setOnClickListener(this);
		shareTabButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Page creation is deferred to a posted runnable so that titleLayout has been laid out and
		// getWidth returns its real width, which each page receives; read too early, the width
		// would be 0.
		titleLayout.post(new Runnable() {
			@Override
			public void run() {
				// The add order fixes the page indices that onClick relies on: like is 0, share is
				// 1 and invite is 2.
				pagerAdapter.addLayout(new UILikeLayout(activity, serverId, roleId, sdkUid, cText, titleLayout.getWidth()));
				pagerAdapter.addLayout(new UIShareLayout(activity, serverId, roleId, sdkUid, cText, titleLayout.getWidth()));
				pagerAdapter.addLayout(new UIInviteLayout(activity, serverId, roleId, sdkUid, cText, titleLayout.getWidth()));
				viewPager.setAdapter(pagerAdapter);
			}
		});

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Each tab branch selects its page, sets its own background to the click drawable and
		// resets the other two to normal; ids are compared against name lookups because they are
		// not compile-time constants.
		if (v.getId() == MResource.getIdByName(activity, "id", "btn_like")) {
			viewPager.setCurrentItem(0);
			likeButton.setBackgroundResource(MResource.getIdByName(activity,
					"drawable", "like_gift_click"));
			shareTabButton.setBackgroundResource(MResource.getIdByName(
					activity, "drawable", "share_gift_normal"));
			inviteButton.setBackgroundResource(MResource.getIdByName(activity,
					"drawable", "invite_gift_normal"));
		} else if (v.getId() == MResource.getIdByName(activity, "id", "btn_share")) {
			viewPager.setCurrentItem(1);
			likeButton.setBackgroundResource(MResource.getIdByName(activity,
					"drawable", "like_gift_normal"));
			shareTabButton.setBackgroundResource(MResource.getIdByName(
					activity, "drawable", "share_gift_click"));
			inviteButton.setBackgroundResource(MResource.getIdByName(activity,
					"drawable", "invite_gift_normal"));
		} else if (v.getId() == MResource.getIdByName(activity, "id", "btn_invite")) {
			viewPager.setCurrentItem(2);
			likeButton.setBackgroundResource(MResource.getIdByName(activity,
					"drawable", "like_gift_normal"));
			shareTabButton.setBackgroundResource(MResource.getIdByName(
					activity, "drawable", "share_gift_normal"));
			inviteButton.setBackgroundResource(MResource.getIdByName(activity,
					"drawable", "invite_gift_click"));
		} else if (v.getId() == MResource.getIdByName(activity, "id", "btn_cancel")) {
			dialog.dismiss();
		}
	}

	// 未领取状态显示小红点
	private void updateBadges() {

        // A badge is visible only when its stored flag equals "1". isLiked defaults to "1", so a
        // device with no stored value shows the like badge, while fbshare and fbinvite default to
        // "0" and stay hidden.
        if (SharedPreferencesUtils.getParam(activity, "isLiked", "1").equals("1")) {
            likeBadge.setVisibility(View.VISIBLE);
        } else {
            likeBadge.setVisibility(View.GONE);
        }
        if (SharedPreferencesUtils.getParam(activity, "fbshare", "0").equals("1")) {
            shareBadge.setVisibility(View.VISIBLE);
        } else {
            shareBadge.setVisibility(View.GONE);
        }
        if (SharedPreferencesUtils.getParam(activity, "fbinvite", "0").equals("1")) {
            inviteBadge.setVisibility(View.VISIBLE);
        } else {
            inviteBadge.setVisibility(View.GONE);
        }
    }
}
