package com.up91.pocket.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.up91.pocket.AppTestSupport;
import com.up91.pocket.R;
import com.up91.pocket.app.MyApp;
import com.up91.pocket.biz.AuthBiz;
import com.up91.pocket.common.JsonClient;
import com.up91.pocket.model.dto.User;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PaymentStandIn;
import standin.StandInServer;

/**
 * The next school bag, bought with gold, then the success screen; too little gold for the one
 * after. The price tiers, a charge the payment service refuses, and the balance from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolBagAndChargeJobTest {

	private StandInServer server;
	/**
	 * The same object handed to MyApp, so assertions on getBagGrade and getGoldCount see whatever
	 * the screens write into it.
	 */
	private User user;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start(StandInServer.DEFAULT_PORT);
		user = new AuthBiz(MyApp.getInstance()).login("student@pocket.example", "123456");
		MyApp.getInstance().setUser(user);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private UpdateSchoolBagActivity buyNextBag() {
		final UpdateSchoolBagActivity screen = Robolectric.buildActivity(UpdateSchoolBagActivity.class).setup().get();
		// The price is loaded from the server, so the buy button is pressed only once it is shown.
		assertTrue(AppTestSupport.waitFor(() -> text(screen, R.id.tv_bag_price).length() > 0, 10000));
		screen.findViewById(R.id.btn_buy_schoolbag).performClick();
		// The newest AlertDialog is the purchase confirmation and its positive button goes ahead;
		// the purchase finishes later, so callers poll for the outcome.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return screen;
	}

	@Test
	public void nextBagIsBoughtWithGoldUntilTheGoldRunsOut() {
		// 500 gold: bag 2 costs 200
		final UpdateSchoolBagActivity screen = buyNextBag();
		// These are the values loaded before buying; the purchase completes asynchronously, hence
		// the wait that follows.
		assertEquals("200", text(screen, R.id.tv_bag_price));
		assertEquals("100", text(screen, R.id.tv_bag_volume));
		assertEquals("500", text(screen, R.id.tv_totalgold));
		assertTrue(AppTestSupport.waitFor(() -> screen.isFinishing(), 10000));
		assertEquals(2, user.getBagGrade());
		// 500 - 200 = 300 gold, written into the shared user object.
		assertEquals(300, user.getGoldCount());
		Intent done = shadowOf(screen).getNextStartedActivity();
		assertEquals(BuySchoolBagSucessedActivity.class.getName(), done.getComponent().getClassName());

		BuySchoolBagSucessedActivity success = Robolectric.buildActivity(BuySchoolBagSucessedActivity.class, done).setup().get();
		assertEquals("100", text(success, R.id.tv_current_volume));
		success.findViewById(R.id.btn_share_bag).performClick();
		Intent share = shadowOf(success).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The share text names the 200 gold spent on this bag.
		assertTrue(share.getStringExtra("content").contains("花了200枚金币把书包升级成中书包"));

		// 300 gold left: bag 3 costs 500. The server refuses ({"error":"金币不足"}); buySchoolBag
		// reads that reply as unparsable, so the screen toasts its ClientException ("参数解析异常").
		ShadowToast.reset();
		final UpdateSchoolBagActivity poor = buyNextBag();
		assertEquals("500", text(poor, R.id.tv_bag_price));
		assertTrue(AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0, 10000));
		assertEquals("参数解析异常", ShadowToast.getTextOfLatestToast());
		// A refused purchase changes nothing: no new screen, the screen stays open, grade 2 and
		// 300 gold.
		assertNull(shadowOf(poor).getNextStartedActivity());
		assertFalse(poor.isFinishing());
		assertEquals(2, user.getBagGrade());
		assertEquals(300, user.getGoldCount());
	}

	@Test
	public void tiersAreShownARefusedPaymentSaysSoAndTheBalanceComesFromTheServer() throws Exception {
		// The payment is set to fail, so the charge ends in the failure dialog checked below.
		PaymentStandIn.setPaid(false);
		final ChargedMoneySelectActivity screen = Robolectric.buildActivity(ChargedMoneySelectActivity.class).setup().get();
		ListView tiers = (ListView) screen.findViewById(R.id.lv_content);
		assertEquals(5, tiers.getAdapter().getCount());
		TextView first = (TextView) tiers.getAdapter().getView(0, null, tiers).findViewById(R.id.tv_price);
		assertEquals("1元 = 100金币", first.getText().toString());
		// Balance and name come from the user logged in by setUp, before any refresh.
		assertEquals("余额：500金币", text(screen, R.id.tv_user_account));
		assertEquals("归属人：李明", text(screen, R.id.tv_user_name));

		// Clicking tier 1 starts the charge. A ProgressDialog may be the newest dialog for a
		// while, so the wait skips it and takes the next AlertDialog.
		tiers.performItemClick(tiers.getAdapter().getView(1, null, tiers), 1, 1);
		assertTrue(AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000));
		assertEquals("支付失败。交易状态码:6001", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// gold spent elsewhere: refreshing shows the server's balance
		HashMap<String, String> buy = new HashMap<String, String>();
		buy.put("userid", "1001");
		buy.put("bagid", "2");
		// Buys bag 2 for user 1001 directly on the server, lowering the balance from 500 to 300
		// without the screen knowing.
		JsonClient.getJsonResultDoPost("collect/bugbag", buy);
		// The header's right button refreshes, so the new balance can only come from a fresh
		// request to the server.
		screen.findViewById(R.id.right_btn).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "余额：300金币".equals(text(screen, R.id.tv_user_account)), 10000));
		// The refresh also writes the server's balance into MyApp's user.
		assertEquals(300, MyApp.getInstance().getUser_2().getGoldCount());
	}
}
