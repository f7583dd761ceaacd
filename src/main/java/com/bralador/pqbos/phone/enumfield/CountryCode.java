package com.bralador.pqbos.phone.enumfield;

/**
 * Calling codes by ISO 3166 country code (matched against the network country of the phone).
 */
public enum CountryCode {
	/**
	 * US and CA share 1, so a calling code does not map back to one country.
	 */
	KR(82), US(1), CA(1), JP(81), CN(86), TW(886), HK(852), SG(65), VN(84), TH(66), PH(63),
	ID(62), MY(60), IN(91), AU(61), NZ(64), GB(44), DE(49), FR(33), IT(39), ES(34), RU(7), BR(55), MX(52);

	private final int m_nCountryCode;

	CountryCode(int nCountryCode) {
		m_nCountryCode = nCountryCode;
	}

	public int getCountryCode() {
		return m_nCountryCode;
	}
}
