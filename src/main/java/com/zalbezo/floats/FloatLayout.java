/*
 * Shows a draggable floating button over the host activity's window and, on a tap, a side menu of
 * account, support, sharing, language, forum and hide actions. Touch events move the window
 * through WindowManager, and on release the button slides to the nearer screen edge in 16 ms steps
 * driven by messages on a main-thread Handler. Once the slide ends, a short Timer posts the
 * message that plays the half-hide animation, and any later touch plays it in reverse. Position,
 * side and the new-message flag are kept in preferences so a rebuilt instance starts where the
 * last one left off. One shared instance is held until removeFromWindow clears it.
 */
package com.zalbezo.floats;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zalbezo.api.AccountApiClient;
import com.zalbezo.api.EyouConfig;
import com.zalbezo.api.EyouSdkFacade;
import com.zalbezo.floats.dialog.HideDialog;
import com.zalbezo.floats.dialog.FloatBindDialog;
import com.zalbezo.floats.dialog.ShareDialog2;
import com.zalbezo.floats.dialog.UserMenuDialog;
import com.zalbezo.gp.listener.CompleteListener;
import com.zalbezo.gp.listener.OnDialogShowListener;
import com.zalbezo.gp.listener.OnIMLoadingListener;
import com.zalbezo.gp.listener.OnLoginCallBackListener;
import com.zalbezo.lang.LanguageHelper;
import com.zalbezo.lang.CustomDialog.LanguageDialogBuilder;
import com.zalbezo.lang.killSelfService;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import app.ui.web.ForumDialog;

import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

public class FloatLayout extends FrameLayout {
	private boolean moved = false;
	/**
	 * Shared instance handed out by getInstance and cleared by removeFromWindow, so the next
	 * getInstance builds a fresh view.
	 */
	private static FloatLayout instance;
	private Activity activity;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	/**
	 * Latest raw screen coordinates of the finger; on release rawX is replaced by the edge target
	 * the slide moves towards.
	 */
	private float rawX;
	private float rawY;
	/**
	 * Touch point inside the view at ACTION_DOWN, subtracted from raw coordinates so the button
	 * keeps the same offset under the finger while dragging.
	 */
	private float touchDownX;
	private float touchDownY;
	/**
	 * Which edge the button rests on; it picks the half-hide animation, the red-dot drawable and
	 * the popup layout.
	 */
	private boolean onRightSide = false;
	private Handler handler;
	private View floatView;
	private PopupWindow popupWindow;
	private View popupView;
	private ThrottledClickListener clickListener;
	private ThrottledClickListener popupClickListener;
	private LinearLayout mainButton;
	private Animation leftHalfAnim;
	private Animation reLeftHalfAnim;
	private boolean touching = false;
	private int screenWidth;
	private boolean needsSnap;
	private float dragStartX;
	/**
	 * False while the edge slide runs, so a tap cannot open the popup mid-animation.
	 */
	private boolean clickEnabled = true;
	/**
	 * Slide progress: animStep counts frames up to targetSteps, dragOffset is the distance from
	 * the release point to the edge target, and animSpeed scales the number of frames.
	 */
	private int animStep;
	private float dragOffset;
	private int targetSteps;
	private int animSpeed;
	private FloatingPrefs positionHelper = null;
	private View rootView;
	private Timer hideTimer;
	private TimerTask hideTimerTask;
	/**
	 * Set once the half-hide animation has been started; it selects the half-hidden red-dot
	 * drawables.
	 */
	private boolean timerFired;
	private boolean timerCancelled;
	private Animation rightHalfAnim;
	private Animation reRightHalfAnim;
	/**
	 * True while the button is half-hidden, so the next touch knows to play the reverse animation.
	 */
	private boolean hintAnimating = false;
	private String serverId, roleId, sdkUid;
	/**
	 * "1" after showWithParams and "0" after showDefault; initPopupViews uses it to choose the
	 * account or support row and whether the forum row may appear.
	 */
	private String contactState = "";
	/**
	 * In-memory copy of the new-message flag, used to redraw the red dot when the button is
	 * dragged or tapped.
	 */
	private boolean hasNewFlag;

	public FloatLayout(Activity context) {
		super(context);
		activity = context;
		rootView = this;

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		layoutParams = new WindowManager.LayoutParams();

		floatView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "float_window"), this);
		mainButton = floatView.findViewById(MResource.getIdByName(context, "id", "ll_float_main_btn"));
		moved = false;

		// More frames are used in landscape; with any other orientation animSpeed stays 0.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			animSpeed = 20;
		} else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			animSpeed = 12;
		}

		getStatusBarHeight(context);
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		positionHelper = new FloatingPrefs(context);
		// Not focusable and not touch-modal, so the game keeps key input and touches outside the
		// button still reach the activity beneath.
		layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// With LEFT|TOP gravity, x and y are absolute window offsets taken from the position saved
		// by the last drag.
		layoutParams.x = (int) positionHelper.getX();
		layoutParams.y = (int) positionHelper.getY();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Runs on the main looper so the Timer thread can ask for UI work. Message 1 starts the
		// half-hide animation, 2 is one frame of the edge slide, and 3 marks a new message.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
					case 3: //标记新消息红点
						markNewFlag();
						break;
					case 1: //自动隐藏动画
						timerFired = true;
						if (onRightSide) {
							hintAnimating = true;
							mainButton.startAnimation(rightHalfAnim);
						} else {
							hintAnimating = true;
							mainButton.startAnimation(leftHalfAnim);
						}

						break;
					case 2: //松手后贴边动画
						// animStep only reaches targetSteps + 1 after the last frame, so clicks
						// come back on the message that follows the final move.
						if (animStep == targetSteps + 1) {
							clickEnabled = true;
						}

						// Frames scale with the share of the screen covered: landscape, width
						// 1920, offset 600 gives (int)(20 * 2 * 600 / 1920) = 12 frames.
						targetSteps = (int) (animSpeed * 2 * Math.abs(dragOffset) / screenWidth);

						if (animStep <= targetSteps) {
							// Linear interpolation from dragStartX: with dragStartX 1460 and
							// dragOffset -600 over 12 frames, x grows by 50 each frame and reaches
							// 2060 at frame 12.
							layoutParams.x = (int) (dragStartX - animStep * dragOffset / targetSteps);
							try {
								windowManager.updateViewLayout(rootView, layoutParams);
							} catch (Exception e) {
								e.printStackTrace();
							}
							animStep++;
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									handler.sendEmptyMessage(2);
								}
							}, 16);
						} else {
							// When the slide is done, the button is half-hidden again after the
							// timer's short delay.
							startHideTimer();
						}
						break;
				}
			}
		};

		leftHalfAnim = AnimationUtils.loadAnimation(context,
				MResource.getIdByName(context, "anim", "widget_half_left"));
		reLeftHalfAnim = AnimationUtils.loadAnimation(context,
				MResource.getIdByName(context, "anim", "widget_re_half_left"));
		rightHalfAnim = AnimationUtils.loadAnimation(context,
				MResource.getIdByName(context, "anim", "widget_half_right"));
		reRightHalfAnim = AnimationUtils.loadAnimation(context,
				MResource.getIdByName(context, "anim", "widget_re_half_right"));

		// Opens the side menu and is installed as the click listener that ACTION_UP calls for a
		// tap. The side is read back from preferences so the popup opens from the edge the button
		// was last saved on.
		popupClickListener = new ThrottledClickListener() {
			@Override
			public void onThrottledClick(View v) {
				resetBackground();
				onRightSide = positionHelper.isRight();

				if (onRightSide) {
					popupView = View.inflate(activity,
							MResource.getIdByName(activity, "layout", "float_popup_window_right"),
							null);
				} else {
					popupView = View.inflate(activity,
							MResource.getIdByName(activity, "layout", "float_popup_window_left"),
							null);
				}
				initPopupViews();

				popupWindow = new PopupWindow(popupView,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
				popupWindow.setTouchable(true);
				// 允许弹窗超出屏幕边界
				popupWindow.setClippingEnabled(false);
				if (onRightSide) {
					popupWindow.setAnimationStyle(MResource.getIdByName(activity, "style", "popupWindowRightAnimation"));
					popupWindow.showAtLocation(rootView, Gravity.RIGHT, 0, 0);
				} else {
					popupWindow.setAnimationStyle(MResource.getIdByName(activity, "style", "popupWindowAnimation"));
					popupWindow.showAtLocation(rootView, Gravity.LEFT, 0, 0);
				}

			}
		};
		setNoDuplicateClickListener(popupClickListener);

		// Starts the half-hide countdown as soon as the view exists, so the button begins
		// half-hidden at its saved edge.
		onRightSide = positionHelper.isRight();
		startHideTimer();
	}

	/**
	 * Once an instance exists, later calls return it whatever activity is passed in.
	 */
	public static FloatLayout getInstance(Activity context) {
		if (FloatLayout.instance == null) {
			synchronized (FloatLayout.class) {
				if (FloatLayout.instance == null) {
					FloatLayout.instance = new FloatLayout(context);
				}
			}
		}
		return FloatLayout.instance;
	}

	/**
	 * Stores the flag in preferences as well as memory so a fresh instance and the popup can still
	 * see it. A half-hidden button gets the side-specific dot, and a fully shown one gets the
	 * plain button drawable.
	 */
	public void markNewFlag() {
		SharedPreferencesUtils.setParam(activity, "isnew", true);
		hasNewFlag = true;
		if (timerFired) {
			if (onRightSide) {
				mainButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "float_mainbtn_right_point"));
			} else {
				mainButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "float_mainbtn_left_point"));
			}
		} else {
			mainButton.setBackgroundResource(
					MResource.getIdByName(activity, "drawable", "float_mainbtn"));
		}
	}

	/**
	 * Redraws the button from the stored flag only; when the flag is false the background is left
	 * unchanged.
	 */
	public void refreshNewPoint() {
		boolean isnew = (boolean) SharedPreferencesUtils.getParam(activity, "isnew", false);
		if (isnew) {
			if (timerFired) {
				if (onRightSide) {
					mainButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "float_mainbtn_right_point"));
				} else {
					mainButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "float_mainbtn_left_point"));
				}
			} else {
				mainButton.setBackgroundResource(
						MResource.getIdByName(activity, "drawable", "float_mainbtn"));
			}
		}
	}

	public void showPointBackground() {
		if (onRightSide) {
			mainButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "float_mainbtn_right_point"));
		} else {
			mainButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "float_mainbtn_left_point"));
		}
	}

	public void resetBackground() {
		mainButton.setBackgroundResource(MResource.getIdByName(activity, "drawable", "float_mainbtn"));
	}

	public void clearNewFlag() {
		hasNewFlag = false;
		SharedPreferencesUtils.setParam(activity, "isnew", false);
	}

	/**
	 * Marks a signed-in session, which shows the account row and allows the forum row, then adds
	 * the shared instance to the activity window.
	 */
	public void showWithParams(String serverId, String roleId, String sdkUid) {
		this.serverId = serverId;
		this.roleId = roleId;
		this.sdkUid = sdkUid;
		contactState = "1";
		try {
			if (null != FloatLayout.instance) {
				activity.getWindowManager().addView(instance, layoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses "0" for every id, which makes the popup show the support row instead of the account
	 * row.
	 */
	public void showDefault() {
		serverId = "0";
		roleId = "0";
		sdkUid = "0";
		contactState = "0";
		contactState = "0";
		try {
			if (null != FloatLayout.instance) {
				activity.getWindowManager().addView(instance, layoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always consumes the event. A tap is a down and up with no move beyond 5 px; anything larger
	 * drags the window and then slides it to an edge.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touching = true;
		needsSnap = false;
		dragStartX = 0;
		this.rawX = event.getRawX();
		rawY = event.getRawY();

		// Any touch on a half-hidden button first brings it back into full view.
		if (hintAnimating) {
			hintAnimating = false;
			mainButton.startAnimation(onRightSide ? reRightHalfAnim : reLeftHalfAnim);
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				moved = false;
				// The hide timer is stopped so the button cannot half-hide while held.
				touchDownX = event.getX();
				touchDownY = event.getY();
				stopHideTimer();
				break;
			case MotionEvent.ACTION_MOVE:
				int moveX = Math.abs((int) (event.getX() - touchDownX));
				int moveY = Math.abs((int) (event.getY() - touchDownY));

				// The 5 px slop keeps a slightly shaky tap from counting as a drag.
				if (moveX > 5 || moveY > 5) {
					moved = true;
					if (hasNewFlag) {
						showPointBackground();
					}
					updatePosition();
				}
				break;
			case MotionEvent.ACTION_UP:
				touching = false;
				int halfScreen = screenWidth / 2;
				if (moved) {
					needsSnap = true;
					// The slide starts where the window is now (finger minus inner offset) and
					// ends at x 0 on the left or past the right edge on the right. Example: width
					// 1920, release at rawX 1500, inner x 40, view width 100 gives start 1460 and
					// target 2060.
					float offset = touchDownX;
					moved = false;
					if (rawX <= halfScreen) {
						dragStartX = rawX - offset;
						rawX = 0;
						onRightSide = false;
					} else {
						dragStartX = rawX - offset;
						rawX = screenWidth + offset + rootView.getWidth();
						onRightSide = true;
					}

					// The saved x is the edge target and y is the window's top, so the next
					// instance reopens at that edge.
					positionHelper.setX(rawX);
					positionHelper.setY(rawY - touchDownY);
					positionHelper.setRight(onRightSide);

					updatePosition();
				} else {
					if (hasNewFlag) {
						showPointBackground();
					}
					// Taps are ignored while clickEnabled is false during the slide.
					if (clickListener != null && clickEnabled) {
						clickListener.onClick(this);
					}
				}
				touchDownX = 0;
				touchDownY = 0;
				break;
		}
		return true;
	}

	public void setNoDuplicateClickListener(ThrottledClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * When needsSnap is set, this only prepares the slide and posts its first frame; otherwise it
	 * moves the window straight under the finger.
	 */
	private void updatePosition() {
		if (needsSnap) {
			clickEnabled = false;
			// Start minus target, so the per-frame formula x = start - step * offset / steps lands
			// exactly on the target at the last step.
			dragOffset = dragStartX - rawX;
			animStep = 0;
			layoutParams.y = (int) (rawY - touchDownY);
			handler.postDelayed(
					new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(2);
						}
					},
					16);
		} else {
			layoutParams.x = (int) (rawX - touchDownX);
			layoutParams.y = (int) (rawY - touchDownY);

			try {
				windowManager.updateViewLayout(this, layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void startHideTimer() {
		stopHideTimer();
		timerCancelled = false;
		hideTimer = new Timer();
		hideTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Checked on the Timer thread, which lets a touch or stopHideTimer suppress a task
				// that is already due.
				if (touching || timerCancelled) {
					return;
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		};
		// The 20 ms delay is short, so the button half-hides almost right after each slide or
		// popup close.
		hideTimer.schedule(hideTimerTask, 20);
	}

	/**
	 * Sets the flag before cancelling so a task that is already running still skips its message.
	 */
	public void stopHideTimer() {
		timerCancelled = true;
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;
		}
		if (hideTimerTask != null) {
			hideTimerTask.cancel();
			hideTimerTask = null;
		}
	}

	/**
	 * Reads the status bar height through reflection on the platform's internal dimension class;
	 * it returns -1 if any step throws.
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = -1;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height =
					Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * Clears the shared instance only after removeView succeeds; if removal throws, the instance
	 * is kept.
	 */
	public void removeFromWindow() {
		try {
			if (null != FloatLayout.instance) {
				stopHideTimer();
				activity.getWindowManager().removeView(instance);
				FloatLayout.instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reapplies the new-message state and current layout params to the window already shown.
	 */
	public void refreshLayout() {
		markNewFlag();
		try {
			windowManager.updateViewLayout(rootView, layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires every row of the freshly inflated popup. Most rows call handleClick first, which
	 * closes the popup and restarts the hide timer before their own action runs.
	 */
	private void initPopupViews() {
		RelativeLayout llAccount = popupView.findViewById(MResource.getIdByName(activity, "id", "ll_float_account"));
		RelativeLayout llContact = popupView.findViewById(MResource.getIdByName(activity, "id", "ll_float_contect"));
		LinearLayout llFacebook = popupView.findViewById(MResource.getIdByName(activity, "id", "ll_float_facebook"));
		LinearLayout llShare = popupView.findViewById(MResource.getIdByName(activity, "id", "ll_float_share"));
		LinearLayout llSetting = popupView.findViewById(MResource.getIdByName(activity, "id", "ll_float_setting"));
		LinearLayout llMainBtn = popupView.findViewById(MResource.getIdByName(activity, "id", "ll_float_main_btn"));
		LinearLayout llApp = popupView.findViewById(MResource.getIdByName(activity, "id", "ll_float_app"));
		LinearLayout llBind = popupView.findViewById(MResource.getIdByName(activity, "id", "ll_float_bind"));
		LinearLayout llLang = popupView.findViewById(MResource.getIdByName(activity, "id", "ll_float_lang"));
		final String language = LanguageHelper.getLanguage(activity);
		if (language.contains("en")) {

		} else if (language.contains("es")) {

		}

		LinearLayout llBbs = popupView.findViewById(MResource.getIdByName(activity, "id", "ll_float_bbs"));
		String showBbs = (String) SharedPreferencesUtils.getParam(activity, "show_bbs", "0");
		// The forum row appears only when the stored switch is "1" and the view was opened with
		// showWithParams.
		if (showBbs.equals("1") && contactState.equals("1")) {
			llBbs.setVisibility(View.VISIBLE);
		}
		llBbs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				handleClick(view);
				new ForumDialog(activity, serverId, roleId, sdkUid, "0", "");
			}
		});

		llLang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				handleClick(view);
				LanguageDialogBuilder languageBuilder = new LanguageDialogBuilder(activity);
				languageBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferencesUtils.setParam(activity, "lang", "def");
						killSelfAfterDelay(activity, 1000);
						dialog.dismiss();
					}
				});
				languageBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				if (language.contains("es")) {
					languageBuilder.setMessage(activity.getString(MResource.getIdByName(activity, "string", "lang_switch_es")));
				} else {
					languageBuilder.setMessage(activity.getString(MResource.getIdByName(activity, "string", "lang_switch_en")));
				}
				languageBuilder.create().show();
			}
		});

		final ImageView ivNewPoint = popupView.findViewById(MResource.getIdByName(activity, "id", "iv_new_point"));
		final ImageView ivContactPoint = popupView.findViewById(MResource.getIdByName(activity, "id", "iv_contect_point"));

		// In default mode the account row is swapped for the support row, which carries its own
		// dot for the new-message flag.
		if (contactState.equals("0")) {
			llAccount.setVisibility(View.GONE);
			llContact.setVisibility(View.VISIBLE);

			if ((boolean) SharedPreferencesUtils.getParam(activity, "isnew", false)) {
				ivContactPoint.setVisibility(View.VISIBLE);
			} else {
				ivContactPoint.setVisibility(View.GONE);
			}
		}
		if ((boolean) SharedPreferencesUtils.getParam(activity, "isnew", false)) {
			ivNewPoint.setVisibility(View.VISIBLE);
		} else {
			ivNewPoint.setVisibility(View.GONE);
		}

		final String boundFlag = (String) SharedPreferencesUtils.getParam(activity, "eyou_is_bound", "0");
		String tourFlag = (String) SharedPreferencesUtils.getParam(activity, "istour", "0");
		// Binding is offered to guest accounts and to any account not marked as bound.
		if (tourFlag.equals("1") || boundFlag.equals("0")) {
			llBind.setVisibility(View.VISIBLE);
		} else {
			llBind.setVisibility(View.GONE);
		}

		llBind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClick(v);
				// An account marked as bound opens the dialog with type 1, and any other with type
				// 2.
				int type = boundFlag.equals("1") ? 1 : 2;
				new FloatBindDialog(activity, type, new OnDialogShowListener() {
					@Override
					public void notifyLoginDialogShow() {

					}
				});
			}
		});
		llShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClick(v);
				AccountApiClient.getInstance().fetchShareInfo(activity, new CompleteListener() {
					@Override
					public void onComplete(String data, String gfid, String category, String share_status) {
						new ShareDialog2(activity, data, category, new OnDialogShowListener() {
							@Override
							public void notifyLoginDialogShow() {

							}
						});
					}

					@Override
					public void onFaile(String errCode) {

					}
				});
			}
		});

		// The popup's copy of the main button closes the popup and redraws the dot state.
		llMainBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopup();
				refreshNewPoint();
			}
		});

		llAccount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClick(v);
				ivNewPoint.setVisibility(View.GONE);
				UserMenuDialog.show(activity, serverId, roleId, sdkUid, instance);
			}
		});
		llContact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClick(v);
				ivContactPoint.setVisibility(View.GONE);
				clearNewFlag();
				// The first use registers a support account; the row is made unclickable until the
				// request returns so repeated taps cannot send duplicate registrations.
				boolean isRegister = (boolean) SharedPreferencesUtils.getParam(activity, "isContest", true);
				if (isRegister) {
					llContact.setClickable(false);

					SecureRandom random = new SecureRandom();
					// The id suffix is a 7-digit number from 1000000 to 9999999 appended to the
					// game id, and rtp is a 6-digit number from 100000 to 999999.
					int uuidNum = random.nextInt(9000000) + 1000000;
					int rtp = random.nextInt(900000) + 100000;
					LogUtil.d("注册客服");
					AccountApiClient.getInstance().register(activity, EyouConfig.getInstance(activity).gameId + uuidNum, rtp + "", "", "1", new OnLoginCallBackListener() {
						@Override
						public void onSuccess(String userId) {
							llContact.setClickable(true);
							// Stores the new user id and clears the first-use flag, so later taps
							// go straight to the support chat.
							SharedPreferencesUtils.setParam(activity, "isContest", false);
							SharedPreferencesUtils.setParam(activity, "limsdkuid", userId);
							String showCs = (String) SharedPreferencesUtils.getParam(activity, "isShowContact", "0");
							if (showCs.equals("1")) {
								EyouSdkFacade.getInstance().showIM(activity, "0", "0", userId, new OnIMLoadingListener() {
									@Override
									public void onFaile() {
									}

									@Override
									public void onSuccess() {
									}
								});
							}
						}

						@Override
						public void onFaile(String errCode, String desc) {
							llContact.setClickable(true);
							EyouToast.showToast(activity, "" + desc);
						}
					});
				} else {
					// Reuses the user id stored on the first successful registration; the chat
					// opens only when isShowContact is "1".
					LogUtil.d("调用客服" + (String) SharedPreferencesUtils.getParam(activity, "limacciud", ""));
					String showCs = (String) SharedPreferencesUtils.getParam(activity, "isShowContact", "0");
					if (showCs.equals("1")) {
						EyouSdkFacade.getInstance().showIM(activity, "0", "0", (String) SharedPreferencesUtils.getParam(activity, "limsdkuid", ""),
								new OnIMLoadingListener() {
									@Override
									public void onFaile() {
									}

									@Override
									public void onSuccess() {
									}
								});
					}
				}
			}
		});

		llApp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String gpUrl = "com.zalbezo.app";
				EyouSdkFacade.getInstance().openGooglePlay(activity, gpUrl);
			}
		});
		llFacebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClick(v);
				AccountApiClient.getInstance().fetchShareInfo(activity, new CompleteListener() {
					@Override
					public void onComplete(String data, String gfid, String category, String share_status) {
						ZalbeZoUtil.getInstance().openFacebookApp(activity, category);
					}

					@Override
					public void onFaile(String errCode) {

					}
				});
			}
		});
		llSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClick(v);
				HideDialog.Builder builder = new HideDialog.Builder(activity);
				builder.setOkListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirming the hide dialog takes the button off the window and drops the
						// shared instance.
						removeFromWindow();
					}
				});

				builder.setCancelListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
	}

	/**
	 * Skips dismissing when the id counts as a fast double click; the caller's action still runs
	 * after this returns.
	 */
	public void handleClick(View v) {
		if (ButtonUtil.isFastDoubleClick(v.getId())) {
			return;
		}
		dismissPopup();
	}

	/**
	 * Restarts the half-hide countdown after the popup closes.
	 */
	private void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (rootView != null) {
			startHideTimer();
		}
	}

	/**
	 * Starts the service with this package name and the delay, then ends the current process at
	 * once.
	 */
	public static void killSelfAfterDelay(final Context context, long delayMillis) {
		Intent killIntent = new Intent(context, killSelfService.class);
		killIntent.putExtra("PackageName", context.getPackageName());
		killIntent.putExtra("Delayed", delayMillis);
		context.startService(killIntent);
		Process.killProcess(Process.myPid());
	}
}
