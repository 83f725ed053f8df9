/*
 * Base for JMeter Java-sampler performance tests that need a server session. It declares the
 * sampler parameter names with JMeter variable placeholders and reads the two login switches from
 * the sampler context. It signs a User in through either the web client API or the desktop API,
 * timing the attempt as a sample. setLoginParameters should run before any login call; otherwise
 * the getters fall back to their defaults, which are no login needed and login once.
 * m_alreadyLoggedin is shared across calls on one instance, so later logins can be skipped.
 */
package com.elverel.test.server.perfTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.AbstractPerfTest;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.tabObjects.Viz;
import com.elverel.vizportal.test.desktopapi.publicApi.DesktopApi;
import com.elverel.vizportal.test.desktopapi.publicApi.UserLoginResponse;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.SessionViewModel;

import java.net.HttpURLConnection;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;

public abstract class VizPortalLoginBase extends AbstractPerfTest{

	protected static Logger	s_logger = Logger.getLogger(VizPortalLoginBase.class);
	/**
	 * Set to true only after a successful sign-in while login-once is on; after that, login
	 * returns true without contacting the server, and nothing here sets it back.
	 */
	protected boolean m_alreadyLoggedin=false;
	protected static final String ARG_WORKBOOK="Workbook";
	protected static final String ARG_VIEW="View";
	protected static final String ARG_RENDER_MODE="RenderMode";
	protected static final String ARG_ACTIONS="Actions";
	protected static final String ARG_SCENARIO="Scenario";
	protected static final String ARG_SLEEP="SleepTime";
	protected static final String ARG_LOGIN="MustLogin";
	protected static final String ARG_LOGINONCE="LoginOnce";
	protected WebClientApi m_webClientApi = WebClientApi.getNewInstance();
	protected DesktopApi m_desktopApi = DesktopApi.getNewInstance();
    /**
     * Null means not yet set; the getters below turn null into a stored default on first read,
     * false for must-login and true for login-once.
     */
    protected Boolean m_testMustLoginToServer = null;
    protected Boolean m_loginOnce = null;



	/**
	 * Each parameter defaults to a JMeter variable reference of the same name, so values come from
	 * the test plan's variables unless the sampler overrides them.
	 */
	public Arguments getDefaultParameters()
	{
		Arguments defaultParams = new Arguments();

		defaultParams.addArgument(ARG_WORKBOOK, "${Workbook}");
		defaultParams.addArgument(ARG_VIEW, "${View}");
		defaultParams.addArgument(ARG_RENDER_MODE, "${RenderMode}");
		defaultParams.addArgument(ARG_ACTIONS, "${Actions}");
		defaultParams.addArgument(ARG_SCENARIO, "${Scenario}");
		defaultParams.addArgument(ARG_SLEEP, "${SleepTime}");
		defaultParams.addArgument(ARG_LOGIN,"${MustLogin}");
		defaultParams.addArgument(ARG_LOGINONCE,"${LoginOnce}");

		return defaultParams;
	}

	protected boolean getTestMustLoginToServer(){
        if(m_testMustLoginToServer==null){
            m_testMustLoginToServer=new Boolean(false);
        }
        return m_testMustLoginToServer.booleanValue();
    }

    protected void setTestMustLoginToServer(boolean loginToServer){
        m_testMustLoginToServer=new Boolean(loginToServer);
    }

    protected boolean getLoginOnceToServer(){
        if(m_loginOnce==null){
            m_loginOnce=new Boolean(true);
        }
        return m_loginOnce.booleanValue();
    }

    protected void setLoginOnceToServer(boolean loginOnce){
        m_loginOnce=new Boolean(loginOnce);
    }

	/**
	 * The three entry points differ only in what they pass to login: this one uses the web client
	 * API with an empty site name, and the two below use the desktop API with a given site or an
	 * empty one.
	 */
	protected boolean loginToTableauServer(User user){
	    return login(user,"",true);
	}

	protected boolean loginToTableauServer(User user,String siteName){
	    return login(user,siteName,false);
	}

	protected boolean loginToTableauServerViaDesktopApi(User user){
        return login(user,"",false);
    }

    /**
     * Returns true with no network call when login is not required or a prior login-once sign-in
     * succeeded. Otherwise it times one sign-in as the "VizPortal user Login" sample. Any response
     * code other than HTTP 200 stops the timer as failed and returns false. An exception is
     * caught, recorded with its message and also returns false.
     */
    private boolean login(User user,String siteName,boolean webApi){
        if (!getTestMustLoginToServer()||m_alreadyLoggedin){
            return true;
        }
        JmeterTimer loginTimer = null;
        try{
            loginTimer=JmeterTimer.start("VizPortal user Login");

            if(webApi){
                WebClientResponse<SessionViewModel> response=m_webClientApi.signIn(user.getName(), user.getPassword(),siteName);
                if(response.responseCode!=HttpURLConnection.HTTP_OK){
                    String message = String.format("Login to Tableau server via webapi failed: user:%s site:%s" , user.getName(), siteName);
                    loginTimer.stop(message, false);
                    return false;
                }
                else{
                    loginTimer.stop("Login with WebApi success",true);
                }
            }else{
                UserLoginResponse desktopLoginResponse = m_desktopApi.userLogin(user.getName(), user.getPassword(),siteName);
                if(desktopLoginResponse.responseCode!=HttpURLConnection.HTTP_OK){
                    String message = String.format("Login to Tableau server via desktop api failed: user:%s site:%s" , user.getName(), siteName);
                    loginTimer.stop(message, false);
                    return false;
                }
                else{
                    loginTimer.stop("Login with desktop api success",true);
                }
            }

            // Only a successful sign-in gets here; with login-once off the flag stays false and
            // the next call signs in again.
            if (getLoginOnceToServer()){
                m_alreadyLoggedin= true;
            }
        }
        catch (Exception ex){
            String message = String.format("Login to Tableau server failed: user:%s site:%s exception:%s" , user.getName(), siteName,ex.getMessage());
            loginTimer.stop(message, false);
            return false;
        }
        return true;
    }

	 protected void setLoginParameters(JavaSamplerContext context){
	     // Missing parameters fall back to "false" and "true". parseBoolean yields false for
	     // anything but a case-insensitive "true", so a supplied LoginOnce of any other text turns
	     // login-once off.
	     setTestMustLoginToServer(Boolean.parseBoolean( context.getParameter(ARG_LOGIN, "false")));
	     setLoginOnceToServer(Boolean.parseBoolean( context.getParameter(ARG_LOGINONCE, "true")));
	 }


	 /**
	  * A null viz is skipped, and any exception is only logged at debug level, so a failed clear
	  * never fails the caller's sample.
	  */
	 protected void clearSessionBestEffort(Viz viz){
		    try{
		        if(viz!=null){
		            viz.clearSession();
		        }
		    }catch(Exception ex){
		        //clear session is best effort. we should not lose our samples. so catch any exception
		        s_logger.debug(ex.getMessage());
		    }
		}
}
