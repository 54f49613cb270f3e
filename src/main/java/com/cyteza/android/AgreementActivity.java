package com.cyteza.android;

/**
 * This class has no members and extends nothing, so it cannot be started as an Activity as it
 * stands.
 */
public class AgreementActivity {

}
