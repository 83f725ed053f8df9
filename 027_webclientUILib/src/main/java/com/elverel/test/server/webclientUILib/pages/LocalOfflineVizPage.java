/*
 * View-mode page for a local file: the base class gets no UrlModel, and the target URL comes from
 * the stored path.
 */
package com.elverel.test.server.webclientUILib.pages;

public class LocalOfflineVizPage extends ViewModePage
{
	private final String m_localPath;

	public LocalOfflineVizPage(String localPath)
	{
		super(null);
		m_localPath = localPath;
	}

	@Override
	public String getTargetUrl()
	{
		// Adds the jsdebug flag, so "/tmp/v.html" becomes "/tmp/v.html?:jsdebug=true".
		return m_localPath + "?:jsdebug=true";
	}

	@Override
	protected boolean isEmbedded()
	{
		return true;
	}

	@Override
	protected boolean isEmbedMode()
	{
		return true;
	}
}
