/*
 * Turns a ProductVO into a store item. It keeps the DTO's fields, derives local paths for the
 * image and a "_gray" copy of it, parses the "invited:needed" free count, and maps the sell and
 * product codes to enums. The sell type is fixed at construction from the codes, the counts and
 * Global's invited-products record, and changes later only through setFree. The image URL and
 * isDownloaded ask Global's downloaded-products record on every call instead, so they follow
 * installs without rebuilding the object.
 */
package com.melreto.song.store;

import android.net.Uri;

import com.melreto.song.Global;
import com.melreto.song.net.protocol.vo.ProductVO;
import com.melreto.song.util.InvitetoFreeProductMgr;

public class Product
{
	private String m_strImageUrl;
	private String m_strFilePath;
	private String m_strFilePath_gray;
	private eSellType m_SellType;
	private eProdType m_ProdType;
	private String m_strPrice;
	private String m_strProdId;
	private String m_strIapProdId;
	private Global m_Global;
	private String m_strName;
	private String m_strPreviewUrl;
	private String m_strAppStoreUrl;
	private String m_strAppUrlScheme;
	private int m_nInvitedCount;
	private int m_nNeedFreeInviteCount;
	private String m_strInviteMethod;
	private String m_strServicestate;
	
	public Product(ProductVO dto, Global global)
	{
		m_Global = global;
		m_strProdId = dto.prodId;
		m_strName = dto.name;
		m_strImageUrl = dto.imgUrl;
		// The file name is the URL's last path segment, split at its first dot. For "cover.png"
		// the paths are filesDir/cover.png and filesDir/cover_gray.png. For "a.b.png" the base is
		// "a" and the extension "b.png", giving a_gray.b.png. A name with no dot makes nOffset 0,
		// and substring(0, -1) then throws.
		String strTemp = Uri.parse(m_strImageUrl).getLastPathSegment();
		m_strFilePath = global.getFilesDir().getPath()+"/"+strTemp;
		int nOffset = strTemp.indexOf(".")+1;
		String strExt = strTemp.substring(nOffset, strTemp.length());
		strTemp = strTemp.substring(0, nOffset-1);
		m_strFilePath_gray = global.getFilesDir().getPath()+"/"+strTemp+"_gray"+"."+strExt;
		
		// Must run before makeSellType, which reads both counts, and after m_strProdId is set,
		// which the invite lookups use.
		setToFreeCounts(dto.freeCount);
		m_SellType = makeSellType(dto.sellType);
		m_strIapProdId = dto.iapProdId;
		m_ProdType = makeProdType(dto.prodType);
		m_strPreviewUrl = dto.previewUrl;
		m_strAppStoreUrl = dto.appStoreUrl;
		m_strAppUrlScheme = dto.appUrlScheme;
		m_strInviteMethod = dto.inviteMethod;
		m_strServicestate = dto.servicestate;
	}
	public String getOriginalImageURL()
	{
		return m_strImageUrl;
	}
	public String getFilePath()
	{
		return m_strFilePath;
	}
	public String getFilePath_gray()
	{
		return m_strFilePath_gray;
	}
	public String getDownloadedImageURL()
	{
		// Cuts at the first ".png" and appends "_gray.png", dropping whatever followed:
		// ".../cover.png?v=2" becomes ".../cover_gray.png". The URL must contain ".png", or
		// indexOf gives -1 and substring throws.
		int nIndexOfPng = m_strImageUrl.indexOf(".png");
		String strDownloadedUrl = m_strImageUrl.substring(0, nIndexOfPng);
		strDownloadedUrl += "_gray.png";
		return strDownloadedUrl;
	}
	
	/**
	 * 설치된 후에는 회색처리.
	 * */
	public String getImageURL()
	{
		return isDownloaded() ? getDownloadedImageURL(): getOriginalImageURL();
	}
	public eSellType getSellType()
	{
		return m_SellType;
	}
	public boolean isFree()
	{
		return m_SellType == eSellType.Free || m_SellType == eSellType.FreeInTime;
	}
	public boolean canInviteToFree()
	{
		return m_SellType == eSellType.NeedInviteToFree;
	}
	public String getProdId()
	{
		return m_strProdId;
	}
	public String getIapProdId()
	{
		return m_strIapProdId;
	}
	public String getName()
	{
		return m_strName;
	}
	public String getPreviewURL()
	{
		return m_strPreviewUrl;
	}
	private eProdType makeProdType(String strProdType)
	{
		// Codes compare case-insensitively, and any other value, null included, gives Unknown.
		return "S".equalsIgnoreCase(strProdType) ? eProdType.Single :
			"M".equalsIgnoreCase(strProdType) ? eProdType.Package :
			"A".equalsIgnoreCase(strProdType) ? eProdType.AnotherApp :
				eProdType.Unknown;
	}
	private eSellType makeSellType(String strSellType)
	{
		// Checks run in a fixed order. "F1" with counts "5:5" is Free at once. Otherwise any code,
		// not only "F1", whose needed count is nonzero goes to the invite check below, so "F1"
		// with "3:5" lands there. The plain codes are mapped only when the needed count is 0.
		if(isFreeByCount(strSellType))
			return eSellType.Free;
		
		if(m_nNeedFreeInviteCount != 0)
		{
			try
			{
				InvitetoFreeProductMgr invited = m_Global.getInvitedPrducts();
				if(invited.isInvited(m_strProdId))
					return eSellType.Free;
			}
			catch(Exception e)
			{
				// invite state unavailable: treated as not invited
			}
			return eSellType.NeedInviteToFree;
		}
		
		if("F0".equalsIgnoreCase(strSellType))
			return eSellType.Free;
		
		if("F1".equalsIgnoreCase(strSellType))
		{
			// Reached only with a needed count of 0, as with an empty or "0:0" free count. Unlike
			// the branch above, an exception from the invited record isn't caught here.
			InvitetoFreeProductMgr invited = m_Global.getInvitedPrducts();
			return invited.isInvited(m_strProdId) ? eSellType.Free : eSellType.FreeInCondition;
		}
		
		return "F2".equalsIgnoreCase(strSellType) ? eSellType.FreeInTime :
			"N0".equalsIgnoreCase(strSellType) ? eSellType.Normal :
				eSellType.Unknown;
	}
	private boolean isFreeByCount(String strSellType)
	{
		// The condition (F1) is met once the invited count reaches the needed count. For example,
		// "3:5" needs two more invites.
		return "F1".equalsIgnoreCase(strSellType) && m_nNeedFreeInviteCount != 0 && m_nInvitedCount >= m_nNeedFreeInviteCount;
	}
	/**
	 * Parses "invited:needed", so "3:5" sets 3 and 5. An empty string or one with no colon leaves
	 * both at 0. If only the first number parses, the needed count stays 0, which turns the count
	 * logic off. The argument must be non-null.
	 */
	private void setToFreeCounts(String strFreeCount)
	{
		if(strFreeCount.isEmpty() == false)
		{
			int nDivIdx = strFreeCount.indexOf(':');
			if(-1 != nDivIdx)
			{				
				String strClickedCount = strFreeCount.substring(0, nDivIdx);
				String strNeedCount = strFreeCount.substring(nDivIdx+1);
				
				try
				{
					m_nInvitedCount = Integer.parseInt(strClickedCount);
					m_nNeedFreeInviteCount = Integer.parseInt(strNeedCount);
				}
				catch(NumberFormatException e)
				{
				}
			}
		}
				
	}
	
	public void increaseInviteCount()
	{
		// The sell type chosen in the constructor is not recomputed here.
		++m_nInvitedCount;
	}
	
	public void setFree()
	{
		m_SellType = eSellType.Free;
	}
	public void setPrice(String strPrice)
	{
		m_strPrice = strPrice;
	}
	public String getPrice()
	{
		return m_strPrice;
	}
	
	public boolean isAnotherApp()
	{
		return eProdType.AnotherApp == m_ProdType;
	}
	public String getAppUrlSchme()
	{
		return m_strAppUrlScheme;
	}
	
	public boolean isDownloaded()
	{
		return m_Global.getDownloadedProducts().isDownloaded(m_strProdId);
	}
	public String getServicestate()
	{
		return m_strServicestate;
	}
	public enum eProdType{ Unknown, Single, Package, AnotherApp };
	public enum eSellType{ Unknown, Normal, Free, FreeInCondition, FreeInTime, NeedInviteToFree };
}
