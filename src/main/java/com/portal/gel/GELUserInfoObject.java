package com.portal.gel;

import com.portal.pcm.Poid;

// Helper Class to hold the POID of the Service/Account
public class GELUserInfoObject
{
	/**
	 * Both Poids are set only by the constructor, because this class has no setters.
	 */
	private Poid accountPoid;
	private Poid servicePoid;
	private String login;
	private String dataBaseId;

	// Constructor not public. Can be instantiated from with in
	// this GEL package only.
	GELUserInfoObject( Poid accountPoid, Poid servicePoid )
	{
		this.accountPoid = accountPoid;
		this.servicePoid = servicePoid;
	}

	public Poid getAccountPoid()
	{
		return( accountPoid );
	}

	public Poid getServicePoid()
	{
		return( servicePoid );
	}
}
