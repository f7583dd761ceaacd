package com.bralador.pqandroid.EBook;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * The master document of an e-book (EBookPageMaster): the page properties shared by every page.
 */
public class DMTDoc extends LightJDoc
{
	public DMTDoc(EnvironmentInfo environmentInfo)
	{
		// Only hands the environment on to LightJDoc.
		super(environmentInfo);
	}
}
