/*
 * Response with code, message and a product list that starts as an empty ArrayList of ProductVO
 * rather than null.
 */
package com.melreto.song.net.protocol;

import com.melreto.song.net.protocol.base.Protocol;
import com.melreto.song.net.protocol.base.Result;
import com.melreto.song.net.protocol.vo.ProductVO;

import java.util.ArrayList;

public class ProtocolProductListResult extends Protocol
{
	@Result("code")
	public String code;
	
	@Result("message")
	public String msg;
	
	@Result("product_list")
	public ArrayList<ProductVO> products;
}
