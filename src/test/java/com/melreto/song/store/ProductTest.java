/*
 * Builds a Product from a ProductVO filled in like a server product-list entry and reads its sell
 * type. Every case uses the code F1, with or without a free count.
 */
package com.melreto.song.store;

import static org.junit.Assert.assertEquals;

import com.melreto.song.Global;
import com.melreto.song.net.protocol.vo.ProductVO;
import com.melreto.song.store.Product.eSellType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sell type of a product as the shop makes it from an entry of the server's product list.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductTest
{
	@Test
	public void inviteToFreeIsFreeOnceTheServersCountIsMet()
	{
		// The free count is invited:needed; 2:2 and 3:2 meet the need, while 0:3 does not.
		assertEquals(eSellType.Free, sellType("F1", "2:2"));
		assertEquals(eSellType.Free, sellType("F1", "3:2"));
		assertEquals(eSellType.NeedInviteToFree, sellType("F1", "0:3"));
	}

	@Test
	public void withoutACountTheCodeGivesTheSellType()
	{
		// With an empty count, the code F1 alone decides the sell type.
		assertEquals(eSellType.FreeInCondition, sellType("F1", ""));
	}

	private static eSellType sellType(String strSellType, String strFreeCount)
	{
		ProductVO vo = new ProductVO();
		vo.prodId = "P002";
		vo.prodType = "M";
		vo.name = "Animal Friends";
		vo.imgUrl = "http://127.0.0.1/img/prod/P002.png";
		vo.sellType = strSellType;
		vo.iapProdId = "";
		vo.freeCount = strFreeCount;
		vo.inviteMethod = "SN01";
		// The Robolectric application is cast to Global, so it must be of that class.
		return new Product(vo, (Global)RuntimeEnvironment.getApplication()).getSellType();
	}
}
