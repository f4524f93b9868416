/*
 * Loads the item catalogue through ItemAPI from items seeded in WebServicesStandIn, with a
 * recording proxy as the load listener. The first test seeds entries under two channels and checks
 * that only those matching the ids from core.param come back. It then filters by item id. The
 * second test loads with no WebServicesStandIn started and checks the failure is kept.
 */
package vn.calnovan.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;

import vn.calnovan.core;
import vn.calnovan.item.ILoadItemEvent;
import vn.calnovan.item.ItemAPI;
import vn.calnovan.item.ItemNode;
import vn.calnovan.item.ListItemNode;

/** The item catalogue of the game's product and channel. */
public class ItemCatalogueTest extends PaymentGame {
	@Override
	protected void game(Bundle meta) {
	}

	private ItemAPI items() {
		// The product and channel ids come from core.param, which core.init filled during setup.
		return new ItemAPI(act, record(ILoadItemEvent.class), "Đang tải", core.param.getItemProductID(), core.param.getChannelID());
	}

	/**
	 * Joins each item's name, type and price with a ';' after each, so a whole list is compared as
	 * one string.
	 */
	private static String names(ListItemNode list) {
		StringBuilder s = new StringBuilder();
		for (ItemNode item : list)
			s.append(item.getName()).append(' ').append(item.getType()).append(' ').append(item.getPrice()).append(';');
		return s.toString();
	}

	@Test
	public void loadsTheItemsOfTheProductAndChannel() throws Exception {
		// web() starts WebServicesStandIn and sets the field, which the next lines use directly.
		// The entry under channel "2" is the one expected to be left out.
		web().addItem("345", "1", "id", "7", "name", "Kiếm bạc", "type", "SMS", "price", "5000");
		web.addItem("345", "1", "id", "8", "name", "Giáp vàng", "type", "SCRATCH", "price", "20000");
		web.addItem("345", "2", "id", "9", "name", "Khiên", "type", "SMS", "price", "1000");
		ItemAPI api = items();
		api.loadItemListShowLoading(null, null, null);
		// The loading variant answers through the listener, so the test waits for its finish call
		// before reading the list.
		await("onFinishLoadingItem");
		assertEquals("Kiếm bạc SMS 5000;Giáp vàng SCRATCH 20000;", names(api.getItemList()));

		// This variant is read right after the call with no wait. Its "8" keeps only the item
		// whose id is 8.
		api.loadItemListNotShowLoading("", "8", "");
		assertEquals("Giáp vàng SCRATCH 20000;", names(api.getItemList()));
	}

	@Test
	public void aFailedLoadLeavesItsException() {
		ItemAPI api = items();
		// No WebServicesStandIn was started in this test, so the request fails.
		api.loadItemListNotShowLoading(null, null, null);
		// A failed load leaves no list and keeps the exception for the caller.
		assertNull(api.getItemList());
		assertNotNull(api.getException());
	}
}
