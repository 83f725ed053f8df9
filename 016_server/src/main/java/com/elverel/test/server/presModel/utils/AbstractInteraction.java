package com.elverel.test.server.presModel.utils;

import com.google.gson.annotations.SerializedName;
import com.elverel.presModel.generatedObjs.ApplicationPresModel;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.RenderMode;
import com.elverel.presModel.generatedObjs.VisualPresModel;
import com.elverel.presModel.generatedObjs.ZonePresModel;
import com.elverel.test.server.VizqlAPILib.utils.VizqlException;
import com.elverel.test.server.configuration.ServerTestConfig;

import java.lang.annotation.Annotation;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base type for a server interaction built from a dashboard's pres models; subclasses supply the
 * payload, name and availability check, and instances sort by m_sortPriority.
 */
public abstract class AbstractInteraction implements Comparable<AbstractInteraction> {
	protected int m_sortPriority;
	protected String m_dashboardName;
	protected String m_baseUrl;
	protected boolean m_isClientRender;
	protected List<VisualPresModel> m_visuals;
	/**
	 * Boxed so null can mean "not yet computed"; subclasses may cache their availability result
	 * here.
	 */
	protected Boolean m_isAvailable;
	protected ConcurrentHashMap<String, ZonePresModel> m_zones;

	public AbstractInteraction(String dashboardName,
			ApplicationPresModel applicationPresModel,
			List<VisualPresModel> visuals,
			ConcurrentHashMap<String, ZonePresModel> zones) {
		// Null when any link in the applicationPresModel → workbook → dashboard → sheetLayoutInfo
		// chain is missing, which makes generateUrl fail later.
		m_baseUrl = getUrlFromApplicationPresModel(applicationPresModel);
		m_dashboardName = dashboardName;
		// Reads renderMode directly, so a null applicationPresModel throws here even though the
		// URL lookup above tolerates null.
		m_isClientRender = applicationPresModel.renderMode == RenderMode.renderModeClient;
		m_visuals = visuals;
		m_zones = zones;
	}

	// Methods that must be overridden
	public abstract InteractionPayload getPayload();
	public abstract String getInteractionName();

	// Internal implementation of an interaction's availability
	abstract boolean isAvailable();

	// Returns the dashboard name that the interaction should use
	public String getDashboardName() {
		return m_dashboardName;
	}

	public void setBaseUrl(String baseUrl) { m_baseUrl = baseUrl; }

	/**
	 * Orders interactions by their sort priority
	 */
	@Override
    public int compareTo(AbstractInteraction o) {
        // Explicit comparisons rather than subtraction, so extreme priorities cannot overflow into
        // the wrong sign.
        if (this.m_sortPriority > o.m_sortPriority) {
            return 1;
        } else if (this.m_sortPriority == o.m_sortPriority) {
            return 0;
        } else {
            return -1;
        }
    }


	/**
	 * Generates the common worksheet and dashboard fields for a payload.
	 *
	 * @param visual - the visual that the interaction is using - used to determine the common fields that must
	 * 					be in the payload
	 * @return HashMap of the fields and their values
	 */
	protected HashMap<String, Object> generateData(VisualPresModel visual) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		
		// Throws if visual.worksheet is null, because equals is called on it.
		if (visual.worksheet.equals(m_dashboardName)) {
			// The worksheet name is the dashboard name, so only the worksheet is set
			data.put(getSerializedName(DocParams.worksheet), m_dashboardName);
		} else {
			// Worksheet and dashboard both set
			data.put(getSerializedName(DocParams.worksheet), visual.worksheet);
			// The dashboard key is added only when the worksheet differs from the dashboard.
			data.put(getSerializedName(DocParams.dashboard), m_dashboardName);
		}
		
		// We do not generate the event name or the workbook name here, to allow each interaction to do as it needs
		
		return data;
	}

	public String generateUrl(String command) {
		StringBuffer url = new StringBuffer();
		try {
			URI baseUri = new URI(m_baseUrl);
			// Overwrites m_baseUrl, keeping only the path of the share link under this host's
			// /vizql root; a path already under /vizql is not given the prefix again, so
			// repeated calls keep the same path.
			String path = baseUri.getPath();
			if (!path.startsWith("/vizql/")) {
				path = "/vizql" + path;
			}
			m_baseUrl = ServerTestConfig.getInstance().getHostUri() + path;
		}
		catch (URISyntaxException e) {
			throw new VizqlException("Invalid base url" + m_baseUrl);
		}
		// Inserts "/v" before the last path segment, e.g. ".../views/Book/Sheet" becomes
		// ".../views/Book/v/Sheet/sessions/%s/<command>".
		int index = m_baseUrl.lastIndexOf('/');
		url.append(m_baseUrl.substring(0, index));
		url.append("/v");
		url.append(m_baseUrl.substring(index));
		// The %s is left for the caller to fill with a session id via String.format.
		url.append("/sessions/%s/");
		url.append(command);

		// "views" and "authoring" paths are replaced by "w"
		return url.toString().replace("/views/", "/w/").replace("/authoring/", "/w/");
	}

	protected String getSerializedName(Enum<?> e) {
		String name = e.name();
		try {
			Annotation[] annos = e.getClass().getField(name).getAnnotations();
			if (annos == null) {
				return null;
			}
			// Assumes the serialized name is the first annotation; a constant with no annotations
			// or a different first one falls to the catch and yields null.
			return ((SerializedName) annos[0]).value();
		} catch (Exception ex) {
			return null;
		}
	}
	
	private String getUrlFromApplicationPresModel(ApplicationPresModel applicationPresModel) {
		String url = null;
		if (applicationPresModel != null && applicationPresModel.workbook != null && applicationPresModel.workbook.dashboard != null && applicationPresModel.workbook.dashboard.sheetLayoutInfo != null) {
			url = applicationPresModel.workbook.dashboard.sheetLayoutInfo.shareLink;
		}
		
		return url;
	}
}
