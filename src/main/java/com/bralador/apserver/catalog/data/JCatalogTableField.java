package com.bralador.apserver.catalog.data;

import java.io.Serializable;

/** App Server가 돌려주는 한 표의 필드 목록 (CatalogServiceParameter에 담긴다)
 */
public class JCatalogTableField implements Serializable {

	/**
	 * Kept at 1 so already serialized objects of this class stay readable; change it only when the
	 * stored form changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
}
