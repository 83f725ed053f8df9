package com.elverel.test.server.vizportalUILib.pageObjects.pages;

/**
 * TV Server user settings page
 * Order of methods follow elements in the page
 *
 */
public class ServerUserSettingPage extends UserSettingPageBase<ServerUserSettingPage>
{
   /**
    * Constructor without user domain and user name
    *
    */
   public ServerUserSettingPage()
   {
      // Null domain and user name are passed through to the base class unchanged.
      super(null, null);
   }

   /**
    * Constructor using user domain and user name
    * @param userDomain user domain
    * @param userName name of the user
    */
   public ServerUserSettingPage(String userDomain, String userName)
   {
      super(userDomain, userName);
   }

}
