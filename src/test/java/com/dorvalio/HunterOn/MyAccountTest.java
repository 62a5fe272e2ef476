/*
 * Drives the account screens in Robolectric and checks both what they show and what lands in the
 * shared server.store. Each test logs in, builds or follows activities, and polls the main looper
 * with waitFor until an asynchronous reply has changed the UI. The avatar tests write a bitmap to
 * the cache directory, register it with the shadow content resolver under a content Uri, and hand
 * that Uri back as the gallery result. They then decode the uploaded bytes with ImageIO to check
 * their size. The polling test starts PollingService, takes the repeating alarm it schedules, and
 * fires its PendingIntent by hand to check the notifications and the messages' pushed flags.
 */
package com.dorvalio.HunterOn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.dorvalio.HunterOn.polling.service.PollingService;
import com.dorvalio.HunterOn.ui.EditMyInfoActivity;
import com.dorvalio.HunterOn.ui.MainActivity;
import com.dorvalio.HunterOn.ui.MessageActivity;
import com.dorvalio.HunterOn.ui.MyInfoActivity;
import com.dorvalio.HunterOn.ui.PopuActivity;
import com.dorvalio.HunterOn.ui.SettingActivity;
import com.dorvalio.HunterOn.view.SwitchButton;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The main menu, my profile and avatar, edit my profile, the notification setting and the background
 * message check (PollingService → alarm → ProcessAlarmReceiver → msgPush → notification).
 */
public class MyAccountTest extends AppTestBase {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Reads the live record in server.store, so assertions see whatever the app's requests have
	 * written to it.
	 */
	static JSONObject user(int id) {
		return server.store.find("user", id);
	}

	/**
	 * setup() runs create, start and resume, which sends the profile request; the controller is
	 * returned so a test can pause and resume the same screen later.
	 */
	static ActivityController<MyInfoActivity> profile(String name) {
		ActivityController<MyInfoActivity> c = Robolectric
				.buildActivity(MyInfoActivity.class, new Intent(app(), MyInfoActivity.class)).setup();
		// The short name only appears once the profile reply has been bound, so every other field
		// can be read right after this.
		waitFor(() -> text(c.get(), R.id.tv_shortName).equals(name));
		return c;
	}

	/** the bitmap the avatar view shows once loaded */
	static Bitmap avatar(Activity a) {
		ImageView iv = a.findViewById(R.id.iv_myinfo_headimg);
		// The image loads asynchronously, and until then the view may hold a placeholder that is
		// not a BitmapDrawable, so the cast below would fail.
		waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
		return ((BitmapDrawable) iv.getDrawable()).getBitmap();
	}

	/** runs the main looper a while, for replies that should change nothing */
	static void settle() {
		// A fixed one-second window of repeated idling lets replies posted from worker threads
		// run; it is used where the expected outcome is no change, which gives waitFor nothing to
		// wait on.
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void menuOpensProfileAndSettings() {
		MainActivity main = login("hr@example.com", "123456");
		// The header button opens the menu as its own activity; choosing an entry starts the next
		// screen and finishes the menu.
		click(main, R.id.btn_main_head_right);
		PopuActivity menu = next(main, PopuActivity.class);
		click(menu, R.id.btn_pop_myinfo);
		next(menu, MyInfoActivity.class);
		assertTrue(menu.isFinishing());

		// The first menu is finishing, so a second one is opened for the settings entry.
		click(main, R.id.btn_main_head_right);
		menu = next(main, PopuActivity.class);
		click(menu, R.id.btn_pop_setting);
		next(menu, SettingActivity.class);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void profileShowsOwnDataHrWithoutIndustry() {
		login("hr@example.com", "123456");
		MyInfoActivity hr = profile("王丽").get();
		assertEquals("女士|招聘经理|hr@example.com|021-50000001|13900000001|100001|lily@msn.example.com|@星河王丽|3-5年|上海市浦东新区张江路100号",
				String.join("|", text(hr, R.id.tv_myinfo_cw), text(hr, R.id.tv_myinfo_post), text(hr, R.id.tv_myinfo_email),
						text(hr, R.id.tv_myinfo_phone), text(hr, R.id.tv_myinfo_mobile), text(hr, R.id.tv_myinfo_qq),
						text(hr, R.id.tv_myinfo_msn), text(hr, R.id.tv_myinfo_weibo), text(hr, R.id.tv_myinfo_exp),
						text(hr, R.id.tv_myinfo_address)));
		// The HR account hides the industry row, while the hunter account below shows it and fills
		// it.
		assertEquals(View.GONE, hr.findViewById(R.id.ll_shanchang_zhiye).getVisibility());
		// A width of 16 means the seeded avatar file was fetched and decoded, not just that some
		// drawable appeared.
		assertEquals(16, avatar(hr).getWidth()); // the seeded avatar/1.png, served by the stand-in

		// Logging in again switches the account, and a fresh profile screen loads the second
		// user's data.
		login("hunter@example.com", "123456");
		MyInfoActivity hh = profile("李强").get();
		assertEquals("先生|高级顾问|5年以上|互联网/IT", String.join("|", text(hh, R.id.tv_myinfo_cw),
				text(hh, R.id.tv_myinfo_post), text(hh, R.id.tv_myinfo_exp), text(hh, R.id.tv_myinfo_shanchang)));
		assertEquals(View.VISIBLE, hh.findViewById(R.id.ll_shanchang_zhiye).getVisibility());
	}

	/** the user changes the avatar and picks this picture from the gallery */
	static void pickAvatar(MyInfoActivity info, Bitmap bm, String name) throws Exception {
		click(info, R.id.btn_myinfo_edithead);
		// The dialog's second button takes the gallery path, which must start an ACTION_PICK
		// request for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog2).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File img = new File(app().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(img)) {
			// PNG is lossless, so the app reads back exactly these pixels; the quality argument
			// has no effect for PNG.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri picked = Uri.parse("content://media/external/images/media/" + name); // what a gallery answers
		// The shadow resolver answers openInputStream for this Uri with the file just written, so
		// the app reads real image bytes.
		shadowOf(app().getContentResolver()).registerInputStream(picked, new FileInputStream(img));
		// Passing the request's own intent lets Robolectric match the result to that request and
		// deliver it to onActivityResult.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
	}

	@Test
	public void avatarFromGalleryIsUploadedAndShown() throws Exception {
		login("hunter@example.com", "123456");
		MyInfoActivity info = profile("李强").get();
		// A 40×30 solid red picture, so its width and colour can be checked after upload and
		// download.
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		pickAvatar(info, bm, "picked.png");

		waitForToast("头像上传成功");
		String path = user(2).getString("avatar");
		// The stored file is decoded again: a 40-pixel-wide picture is still 40 wide after upload
		// (compare the 400-wide square below, stored at 100).
		assertEquals(40, ImageIO.read(new ByteArrayInputStream(server.store.files.get(path))).getWidth());

		// A new profile screen fetches the updated avatar path, so this checks the round trip and
		// not a cached bitmap.
		MyInfoActivity again = profile("李强").get();
		Bitmap shown = avatar(again);
		assertEquals(40, shown.getWidth());
		// Red is checked with a tolerance, red above 240 and green below 16 at pixel (5,5),
		// because JPEG encoding shifts colours slightly.
		assertTrue(Color.red(shown.getPixel(5, 5)) > 240 && Color.green(shown.getPixel(5, 5)) < 16); // red, after the app's JPEG pass
	}

	@Test
	public void editProfileChangesOnlyTheFieldsSent() {
		login("hunter@example.com", "123456");
		ActivityController<MyInfoActivity> infoCtl = profile("李强");
		click(infoCtl.get(), R.id.btn_myinfo_editinfo);
		EditMyInfoActivity edit = next(infoCtl.get(), EditMyInfoActivity.class);
		waitFor(() -> text(edit, R.id.et_name).equals("李强"));
		// The editor is prefilled from the profile; the first value uses a full-width dash, and
		// equals() needs that exact character.
		assertEquals("3－5年|5年以上|互联网/IT|金融", String.join("|", text(edit, R.id.et_lietoujingyan),
				text(edit, R.id.et_gongzuojingyan), text(edit, R.id.et_shanchanghangye1), text(edit, R.id.et_shanchanghangye2)));

		// a required field left empty: toast, nothing sent
		type(edit, R.id.et_qq, "");
		click(edit, R.id.bt_save_info_1);
		assertEquals("带*项为必填，请填写！", ShadowToast.getTextOfLatestToast());
		// The stored QQ value is still the seeded one, which shows the failed validation sent
		// nothing.
		assertEquals("200002", user(2).getString("qq"));

		type(edit, R.id.et_qq, "888888");
		type(edit, R.id.et_my_msg, "十年金融猎头");
		// Tapping the industry field opens a popup list of eight entries instead of a keyboard.
		click(edit, R.id.et_shanchanghangye1);
		PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
		ListView lv = pop.getContentView().findViewById(R.id.lv_pop);
		assertEquals(8, lv.getAdapter().getCount());
		// Position 2 is the third entry; it fills the field and is saved as industry id 3
		// (asserted below), while the untouched second industry keeps id 2.
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
		assertEquals("房地产", text(edit, R.id.et_shanchanghangye1));
		click(edit, R.id.bt_save_info_1);
		waitForToast("保存成功");
		// A successful save finishes the editor.
		assertTrue(edit.isFinishing());

		JSONObject u = user(2);
		assertEquals("888888", u.getString("qq"));
		assertEquals(3, u.getJSONObject("experiencedIndustry").getIntValue("id"));
		assertEquals(2, u.getJSONObject("experiencedIndustry2").getIntValue("id"));
		// Fields the form never touched, including password, user type and the notice flag, keep
		// their stored values, so a save does not blank them.
		assertEquals("十年金融猎头|猎英|北京|123456|2|1", String.join("|", u.getString("selfIntroduction"),
				u.getString("shortName"), u.getString("city"), u.getString("password"), u.getString("userType"),
				u.getString("isNoticeMessageForMobile")));

		// Pausing and resuming stands for coming back from the editor; the profile is requested
		// again on resume.
		infoCtl.pause().resume(); // back from the editor: the profile is fetched again
		waitFor(() -> text(infoCtl.get(), R.id.tv_myinfo_qq).equals("888888"));
		assertEquals("房地产", text(infoCtl.get(), R.id.tv_myinfo_shanchang));
	}

	@Test
	public void notificationSettingRoundTrips() {
		// Switch swbt_3 reflects isNoticeMessageForMobile, and toggling it saves straight away
		// with no separate save button.
		login("hr@example.com", "123456");
		SettingActivity s = start(SettingActivity.class, new Intent(app(), SettingActivity.class));
		SwitchButton sw = s.findViewById(R.id.swbt_3);
		// The seeded value is 1, but it loads asynchronously, so the test waits for the switch to
		// turn on before clicking it.
		waitFor(sw::isChecked);
		sw.performClick();
		waitForToast("保存成功");
		assertEquals(0, user(1).getIntValue("isNoticeMessageForMobile"));

		// Clearing the recorded toasts makes the next waitForToast need a new toast instead of
		// matching the first save's.
		ShadowToast.reset();
		SettingActivity again = start(SettingActivity.class, new Intent(app(), SettingActivity.class));
		SwitchButton sw2 = again.findViewById(R.id.swbt_3);
		// An unchecked switch is also what the screen shows before loading, so the test waits for
		// the loading dialog to close before asserting.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // editSetting answered
		assertFalse(sw2.isChecked());
		sw2.performClick();
		waitForToast("保存成功");
		assertEquals(1, user(1).getIntValue("isNoticeMessageForMobile"));
	}

	@Test
	public void backgroundCheckNotifiesUnpushedMessagesOnce() throws Exception {
		// Logging in starts PollingService; the test builds the service from that same intent and
		// runs onStartCommand.
		login("hr@example.com", "123456");
		Intent svc = shadowOf(app()).getNextStartedService();
		assertEquals(PollingService.class.getName(), svc.getComponent().getClassName());
		Robolectric.buildService(PollingService.class, svc).create().startCommand(0, 1);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		// The alarm repeats every 180 seconds, written as 180 × 1000 milliseconds.
		assertEquals(180 * 1000, alarm.interval);

		NotificationManager nm = app().getSystemService(NotificationManager.class);
		ShadowNotificationManager notes = shadowOf(nm);
		// Sending the PendingIntent does what the alarm would do when it goes off.
		alarm.operation.send();
		waitFor(() -> notes.size() == 1);
		Notification n = notes.getAllNotifications().get(0);
		// Messages 1 and 3 are this user's unpushed ones, hence the count of 2 in the title and
		// text; both are marked pushed afterwards.
		assertEquals("您有新2条消息通知，请注意查收！", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("您有2条新消息", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MessageActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(server.store.find("message", 1).getBooleanValue("pushed"));
		assertTrue(server.store.find("message", 3).getBooleanValue("pushed"));

		// nothing unpushed left: nothing shown
		nm.cancelAll();
		alarm.operation.send();
		settle();
		assertEquals(0, notes.size());

		// the setting off (陈晨, with an unread, unpushed message): nothing shown, nothing marked
		login("hunter2@example.com", "123456");
		alarm.operation.send();
		settle();
		assertEquals(0, notes.size());
		assertFalse(server.store.find("message", 8).getBooleanValue("pushed"));
	}

	@Test
	public void editorShowsAndSavesTheEnglishNameAlone() {
		// The last name is seeded before login, so the editor loads a user who has both English
		// name parts.
		user(2).put("lastName", "Li");
		login("hunter@example.com", "123456");
		EditMyInfoActivity edit = start(EditMyInfoActivity.class, new Intent(app(), EditMyInfoActivity.class));
		waitFor(() -> text(edit, R.id.et_name).equals("李强"));
		// The English-name field holds only the first name, and saving unchanged keeps the two
		// parts in their own fields.
		assertEquals("Leo", text(edit, R.id.et_sname));
		click(edit, R.id.bt_save_info_1);
		waitForToast("保存成功");
		assertEquals("Leo Li", user(2).getString("firstName") + " " + user(2).getString("lastName"));
	}

	@Test
	public void aSquareAvatarIsScaledDownLikeAnyOther() throws Exception {
		login("hunter@example.com", "123456");
		MyInfoActivity info = profile("李强").get();
		// A 400×400 picture is stored 100 pixels wide, so a square image is downscaled too.
		pickAvatar(info, Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888), "square.png");

		waitForToast("头像上传成功");
		assertEquals(100, ImageIO.read(new ByteArrayInputStream(server.store.files.get(user(2).getString("avatar")))).getWidth());
	}
}
