/*
 * Robolectric tests of the hub's garage, store, market, assignments and free box. Most tests wait
 * for the hub, empty the gold, tap labelled pads, and check the save's counters, coupons and
 * currencies. Purchases are answered by BillingClient's static test hooks; close() resets the paid
 * flag so it cannot leak into the next test. Two tests close the host and build a new one to check
 * what survives a restart.
 */
package com.rennevel.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import com.android.billingclient.api.BillingClient;
import com.rennevel.pro.tool.Assignment;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	GameHost h = new GameHost();
	/**
	 * Taken when the test is built and taken again in hub() after the hub is reached; the
	 * assertions use the later one.
	 */
	SaveGame s = GameActivity.mSaveGame;

	@After
	public void close() {
		BillingClient.testSetPaid(false);
		h.close();
	}

	GameHost hub(String screen) {
		assertEquals(8, h.until(8, 400));
		// The 15 frames come before the gold is zeroed, so anything the timer pays lands before
		// the reset.
		h.frames(15); // the activity's 300 ms timer runs in the hub (daily assignments, market)
		s = GameActivity.mSaveGame;
		// gold() adds its argument, so this sets gold to 0.
		s.gold(-s.gold());
		return screen == null ? h : h.tapLabel(screen);
	}

	@Test
	public void garageActionsChangeTheCarAndRefuseWhenShort() {
		// With no stage coupons, this first Stage up changes nothing.
		hub("Garage").tapLabel("Stage up");
		CarData c = s.cars[0];
		assertEquals(1, c.iStage);
		c.iCouponStage = 3; // VOLT needs 2 + stage
		h.tapLabel("Stage up");
		assertEquals(2, c.iStage);
		assertEquals(0, c.iCouponStage);
		assertEquals(1, s.iCountAssemble);
		assertEquals(300 + 10 + 2, c.iAbility[0]);
		c = s.cars[1];
		h.tapLabel(">").tapLabel("Build");
		assertFalse(c.bHasCar());
		c.iCouponStage = 2;
		h.tapLabel("Build");
		assertTrue(c.bHasCar());
		assertEquals(1, s.iCountManufacture);
		h.tapLabel("Main car");
		assertEquals(1, h.game().map.player.iMainCarID);
		c.iDamage[0] = 100;
		h.tapLabel("Maintenance").tapLabel("Repair");
		// Repair is refused at 0 gold; with 1000 it clears the damage and spends all 1000.
		assertEquals(100, c.iDamage[0]);
		s.gold(1000);
		h.tapLabel("Repair");
		assertEquals(0, c.iDamage[0]);
		assertEquals(0, s.gold());
		h.tapLabel("Insurance").tapLabel("Insure");
		// Insure is refused at 0 gold and succeeds once 5000 is added.
		assertEquals(0, c.iInsurance);
		s.gold(5000);
		h.tapLabel("Insure");
		assertEquals(50000, c.iInsurance);
		assertEquals(1, s.iCountInsurance);
		c.iParts[0][1] = 30;
		h.tapLabel("Parts").tapLabel("Part 1").tapLabel("Slot 1").tapLabel("Equip");
		assertEquals(22, h.mode());
		assertEquals(30, c.iParts[0][0]);
		assertEquals(20, c.iParts[0][1]);
		assertEquals(1, s.iCountEquip);
		assertEquals(315 + 5 + 30 + 20, c.iAbility[0]);
		h.tapLabel("Upgrade");
		assertEquals(20, c.iParts[0][1]);
		// Upgrade needs both a parts coupon and 100 gold; with both, it adds 1 and spends both,
		// which the zero sum checks.
		c.iCouponParts = 1;
		s.gold(100);
		h.tapLabel("Upgrade");
		assertEquals(21, c.iParts[0][1]);
		assertEquals(0, c.iCouponParts + s.gold());
		assertEquals(1, s.iCountUpgrade);
		// Recycle with 9 coupons spends them all, empties the part and leaves box 0 of type 1.
		s.iCouponRecycle = 9;
		h.tapLabel("Recycle");
		assertEquals(0, c.iParts[0][1]);
		assertEquals(0, s.iCouponRecycle);
		assertEquals(1, s.multiInventory.boxes[0].iType);
	}

	@Test
	public void rubyPurchaseIsPaidOnlyWhenBillingSaysSo() {
		BillingClient.testSetProduct("drdriving2.ruby40", "$1.99");
		// The first host is replaced only after the product is registered.
		h.close();
		h = new GameHost();
		hub("Store").tapLabel("Ruby").tapLabel("40 rubies $1.99").tapLabel("Yes").frames(20);
		assertEquals(0, s.ruby());
		// Only after testSetPaid(true) does the same purchase credit 40 rubies.
		BillingClient.testSetPaid(true);
		h.tapLabel("40 rubies $1.99").tapLabel("Yes").frames(20);
		assertEquals(40, s.ruby());
		assertEquals(40, s.iBoughtRuby);
	}

	@Test
	public void exchangeAndPackagePayAndCredit() {
		hub("Store");
		// 110 rubies cover the gold exchange and Pack 1 exactly. A second Pack 1, with no rubies
		// left, adds no coupons.
		s.ruby(110);
		h.tapLabel("Gold").tapLabel("10,000 gold").tapLabel("Yes");
		assertEquals(10000, s.gold());
		h.tapLabel("Pack").tapLabel("Pack 1").tapLabel("Yes");
		assertEquals(60000, s.gold());
		assertEquals(0, s.ruby());
		assertEquals(20, s.cars[0].iCouponStage);
		h.tapLabel("Pack 1").tapLabel("Yes");
		assertEquals(20, s.cars[0].iCouponStage);
	}

	@Test
	public void marketGoodStaysSoldAfterARestart() {
		hub("Market");
		RewardItem2 r = s.market.goods[0];
		s.gold(r.iPrice + 500);
		// What the first good gives is read from top-race tickets or from the car's coupons,
		// depending on its type.
		int held = r.iType == RewardItem2.TYPE_TOPRACE ? s.iTicketTopRace : s.cars[r.iCar].iCouponStage + s.cars[r.iCar].iCouponParts;
		h.tapLabel("Buy 1").tapLabel("Open").tapLabel("OK");
		assertEquals(25, h.mode());
		assertEquals(500, s.gold());
		assertEquals(held + r.iQuantity, r.iType == RewardItem2.TYPE_TOPRACE ? s.iTicketTopRace : s.cars[r.iCar].iCouponStage + s.cars[r.iCar].iCouponParts);
		h.frames(15).close(); // the activity's timer saves
		h = new GameHost();
		hub("Market");
		// After the restart, the bought good has no Buy button while the next one does;
		// generateMarket brings Buy 1 back.
		assertFalse(h.visiblePads().toString().contains("Buy 1"));
		assertTrue(h.visiblePads().toString().contains("Buy 2"));
		h.game().generateMarket();
		assertTrue(h.frames(1).visiblePads().toString().contains("Buy 1"));
	}

	@Test
	public void finishedAssignmentPaysOnce() {
		hub(null);
		Assignment a = s.assign.assigns[0];
		// Forces the first assignment complete. Claiming it also counts one toward assignment 11,
		// and the Claim pad is gone two frames later.
		a.iCountCompleted = a.iCountToComplete;
		h.tapLabel("Assignments").tapLabel("Claim 1");
		assertEquals(2000, s.gold());
		assertEquals(1, s.assign.assigns[11].iCountCompleted);
		assertFalse(h.frames(2).visiblePads().toString().contains("Claim 1"));
	}

	@Test
	public void freeBoxOpensAfterItsTimeAndPays() {
		hub("Free box").tapLabel("Open 1");
		int held = s.iTicketTopRace;
		for (CarData c : s.cars) held += c.iCouponStage + c.iCouponParts;
		assertEquals(2, s.multiInventory.boxes[0].iState);
		s.multiInventory.boxes[0].lStartTime -= 901; // the save's clock is wall time: 15 min pass
		h.frames(15).tapLabel("Claim 1").tapLabel("Open").tapLabel("Open").tapLabel("OK");
		assertEquals(8, h.mode());
		int now = s.iTicketTopRace;
		for (CarData c : s.cars) now += c.iCouponStage + c.iCouponParts;
		// A box pays at least 2 in tickets or coupons across all cars, and its slot returns to
		// state 0.
		assertTrue(now >= held + 2);
		assertEquals(0, s.multiInventory.boxes[0].iState);
		assertFalse(h.visiblePads().toString().contains("Free box"));
	}
}
