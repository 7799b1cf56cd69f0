/*
 * Keeps the store's products in three lists. One holds every not-downloaded product for purchase
 * restore, one holds the subset whose service state is "Y" for display, and one holds downloaded
 * products. Indexed access reads the display or restore list followed by the downloaded list. The
 * id lookups search the restore and downloaded lists, so out-of-service products can still be
 * found. The DownloadedProductMgr is consulted only when a product is added.
 */
package com.melreto.song.store;

import com.melreto.song.util.DownloadedProductMgr;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 설치된 상품은 회색처리된 image를 얻게 됨(see: DownloadedProductMgr.java).
 * */
public class Store
{
	private List<Product> m_listProduct;
	private List<Product> m_listProduct_restore; // 구매복원용
	private DownloadedProductMgr m_Downloaded; // 이미 다운로드된것 확인용
	private List<Product> m_listDownloadedProduct;
	public Store(DownloadedProductMgr downloaded)
	{
		m_listProduct = new LinkedList<Product>();
		m_listProduct_restore = new LinkedList<Product>();
		m_listDownloadedProduct = new LinkedList<Product>();
		
		m_Downloaded = downloaded;
	}
	public void add(Product p)
	{
		String strProdId = p.getProdId();
		Product proInStore = getByProdId(strProdId);
		// A product whose id is already in the store is ignored, so the first one added wins.
		if(proInStore == null)	// overwrite방지
		{
			if( m_Downloaded.isDownloaded(p.getProdId()) )
				m_listDownloadedProduct.add(p);
			else
			{
				m_listProduct_restore.add(p);
				
				// getServicestate must return non-null here.
				if(p.getServicestate().equals("Y"))	// 서비스중인 상품만 리스트에 추가
					m_listProduct.add(p);
			}
		}
	}
	public int count_restore()
	{
		return m_listProduct_restore.size()+m_listDownloadedProduct.size();
	}
	public int count()
	{
		return m_listProduct.size()+m_listDownloadedProduct.size();
	}
	public Product get(int i)
	{
		// Display list first, then downloaded: with 3 listed and 2 downloaded, get(4) returns the
		// downloaded list's item 1.
		return m_listProduct.size() > i ? m_listProduct.get(i) : m_listDownloadedProduct.get(i-m_listProduct.size());
	}
	public Product get_restore(int i)
	{
		return m_listProduct_restore.size() > i ? m_listProduct_restore.get(i) : m_listDownloadedProduct.get(i-m_listProduct_restore.size());
	}
	public Product getByProdId(String strProdId)
	{
		for(Product p : m_listProduct_restore)
		{
			if(p.getProdId().equals(strProdId))
				return p;
		}
		for(Product p : m_listDownloadedProduct)
		{
			if(p.getProdId().equals(strProdId))
				return p;
		}
		return null;
	}
	public Product getByIapProdId(String strIapProdId)
	{
		for(Product p : m_listProduct_restore)
		{
			if(p.getIapProdId().equals(strIapProdId))
				return p;
		}
		for(Product p : m_listDownloadedProduct)
		{
			if(p.getIapProdId().equals(strIapProdId))
				return p;
		}
		return null;
	}
	public void clear()
	{
		m_listProduct.clear();
		m_listDownloadedProduct.clear();
		m_listProduct_restore.clear();
	}
	public void downloaded(String strProdId)
	{
		Product p = getByProdId(strProdId);
		
		// Moves the product out of both not-downloaded lists so it is indexed after them. The
		// DownloadedProductMgr isn't updated here.
		m_listProduct.remove(p);
		m_listProduct_restore.remove(p);
		m_listDownloadedProduct.add(p);
	}
}
