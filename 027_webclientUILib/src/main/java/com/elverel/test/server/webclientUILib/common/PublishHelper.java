package com.elverel.test.server.webclientUILib.common;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.testBasics.TestBase;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.vizportal.test.helpers.VizportalApiLibConfig;
import com.elverel.vizportal.test.webClientApi.viewmodels.User;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;

/**
 * a class for publishing workbooks to the server
 *
 */
public class PublishHelper
{
    protected static Logger s_logger = null;
    private IPlatformSetup m_serverPlatformSetup;
    private boolean m_doUpload = false;
    private boolean m_publishUniqueWorkBooks = false;
    private boolean m_publishWorkbookdsWithShowTabs = false;

    public PublishHelper()
    {
        // The factory is instantiated before the static getPlatform call.
        new PlatformSetupFactory();
        m_serverPlatformSetup = PlatformSetupFactory.getPlatform();

        // Uploading is only enabled when the configuration asks for it.
        Boolean doUpload = ServerTestConfig.getInstance().getBrowserClientUpload();
        // A missing setting leaves uploading off.
        if (doUpload != null)
            this.setDoUpload(doUpload.booleanValue());
    }

    /**
     * This constructor does not read the upload setting, so publishForTest uploads nothing until
     * setDoUpload(true) is called.
     */
    public PublishHelper(ServerPlatformSetup serverPlatformSetup)
    {
        m_serverPlatformSetup = serverPlatformSetup;
    }

    /**
     * <p>Provide accessor for the ServerPlatformSetup, which gives access to the underlying api library.</p>
     */
    public IPlatformSetup getServerPlatformSetup() {
    	return m_serverPlatformSetup;
    }
    
    /**
     * <p>Accessor for ServerPlatformSetup.</p>
     */
    public void setServerPlatformSetup(ServerPlatformSetup serverPlatformSetup) {
    	m_serverPlatformSetup = serverPlatformSetup;
    }
    
    private List<String> m_publishedWorkBookNames = null;

    public boolean isDoUpload()
    {
        return m_doUpload;
    }

    public void setDoUpload(boolean doUpload)
    {
        this.m_doUpload = doUpload;
    }

    /**
     * <p>Get the name of the first published workbook, or an empty string.</p>
     * @return The workbook name, or an empty string if no workbook was published.
     */
    public String getWorkbookName()
    {
        // Only uniquely named uploads are recorded, so this returns "" when names were not made
        // unique.
        return null != m_publishedWorkBookNames && m_publishedWorkBookNames.size() > 0 ? m_publishedWorkBookNames.get(0) : "";
    }

    /**
     * 
     * @return List of all published workbook names.
     */
    public List<String> getWorkbookNames(){
    	return m_publishedWorkBookNames;
    }
    
    /**
     * Returns whether we will be publishing workbooks with unique
     * names based on the current time. The names can be retrieved via the getWorkbookName
     * or getWorkbookNames methods.
     * @return true if publishing with unique names, false otherwise.
     */
    public boolean getPublishUniqueWorkBooks(){
        return m_publishUniqueWorkBooks;
    }
    
    /**
     * Publishes the workbook associated with the given test. 
     * <p>The workbook will be published as defined by the <code>TestVizMeta</code> annotations
     * on the test's <code>setUpTestInstance</code> and the current test case's methods.
     * </p>
     * @param parentTest The test for which the workbook should be published.
     */
    public void publishForTest(TestBase parentTest) throws IOException
    {
        // The list is replaced on every call, so names never carry over from an earlier test. It
        // is non-null after this call even when uploading is off. Before the first call,
        // getWorkbookNames returns null.
        m_publishedWorkBookNames = new ArrayList<String>();
        if (m_doUpload == true)
        {
            // First get the annotations for the test, if they exist.
            TestVizMeta testSuiteAnnotation = getTestSuiteAnnotation(parentTest, TestVizMeta.class);
            TestVizMeta testCaseAnnotation = getTestCaseAnnotation(parentTest, TestVizMeta.class);

            String[] workbookNames = getWorkbookNames(testSuiteAnnotation, testCaseAnnotation);

            setPublisherRole(testSuiteAnnotation, testCaseAnnotation);
            // The test case annotation wins as a whole. Its unique-name and show-tabs flags are
            // never merged with the suite's flags. With neither annotation present, the flags keep
            // their values from the previous call.
            if (testCaseAnnotation != null )
            {
            	// This value takes precedence over the testSuite value.
            	m_publishUniqueWorkBooks = testCaseAnnotation.uploadWithUniqueWorkbookName();
            	m_publishWorkbookdsWithShowTabs = testCaseAnnotation.uploadWithTabsShown();
            }
            else if (testSuiteAnnotation != null)
            {
            	m_publishUniqueWorkBooks = testSuiteAnnotation.uploadWithUniqueWorkbookName();
            	m_publishWorkbookdsWithShowTabs = testSuiteAnnotation.uploadWithTabsShown();
            }
            // Workbooks are uploaded before datasources, and both are uploaded after the publisher
            // role is set.
            uploadWorkbooks(workbookNames);
            
            // Also check for datasources.
            String[] datasourceNames = getDatasourceNames(testSuiteAnnotation, testCaseAnnotation);
            uploadDatasources(m_serverPlatformSetup, datasourceNames);
        }
    }

    private String[] getDatasourceNames(TestVizMeta testSuiteAnnotation, TestVizMeta testCaseAnnotation)
    {
        String [] fileNames = null;
        if (testCaseAnnotation != null)
        {
            fileNames = testCaseAnnotation.datasource();
        }
        // An empty array on the test case falls back to the suite's list, the same as having no
        // test case annotation. The result may still be null.
        if ((fileNames == null || fileNames.length == 0) && testSuiteAnnotation != null)
        {
            fileNames = testSuiteAnnotation.datasource();
        }
        return fileNames;
    }

    /**
     * Uploads each of the datasources in the list.
     * Datasource names should be relative to the datasources folder.
     * For example,
     * {
     *   ds1
     *   ds2
     *   ds3
     * }
     * would all look within the main datasource folder for the file names. <br/>
     * {
     *   subf1/ds4
     *   subf1/ds5
     * }
     * would look for names under the subfolder subf1, here datasources/subf1.
     * @param datasourceNames
     */
    private void uploadDatasources(IPlatformSetup platformSetup, String[] datasourceNames)
    {
        if (datasourceNames != null)
        {
            for (String datasourceName : datasourceNames)
            {
                String fullDatasourceName = getDatasourceNameWithFolder(datasourceName);
                // Datasource needs to exist.
                if (fullDatasourceName != null)
                    uploadDatasource(platformSetup, datasourceName, fullDatasourceName);
            }
        }
    }

    /**
     * @param serverPlatformSetup
	 * @param datasourceName
	 * @param datasourceFileName
	 */
	public static void uploadDatasource(IPlatformSetup serverPlatformSetup,
			String datasourceName, String datasourceFileName) {
		serverPlatformSetup.uploadDatasource(datasourceName, datasourceFileName);
	}

	/**
     * Given a datasource of "ds" returns the path to the datasource relative to the datasources folder.
     * For example: <br/>
     * "ds" -> "ds" <br/>
     * "ds" under subf1 -> "subf1/ds".
     * @param datasourceName The name of the datasource file, without the relative path
     * @return The path to the datasource relative to the datasources folder.
     */
    private String getDatasourceNameWithFolder(String datasourceName)
    {
        java.io.File datasourceFolder = new java.io.File(VizportalApiLibConfig.getInstance().getTestDatasourcesLocation());

        // A datasource that is not found anywhere under the folder fails the whole upload with
        // FileUploadException. It is never silently skipped.
        String filename = getFileNameWithFolder(datasourceName, datasourceFolder);
        if (filename == null)
            throw new FileUploadException(String.format("Unable to find datasource %s.", datasourceName));
        return filename;
    }

    /**
     * <p>Given the TestVizMeta annotations of the test suite and current test case, get the workbooks required.</p>
     * <p>The test case annotation will override the test suite annotation, i.e. if the test case 
     * annotation has any workbooks names they will be returned. If the test cases workbook name is empty,
     * the the test suite annotation will be used.
     * </p>
     * @param testSuiteAnnotation The test suite annotation. Can be null.
     * @param testCaseAnnotation The test cases annotation. Can be null.
     * @return Array of workbook names. All names will be relative to the workbook folder. Individual
     * entries may be an empty string.
     */
    private String[] getWorkbookNames(TestVizMeta testSuiteAnnotation, TestVizMeta testCaseAnnotation)
    {
        String [] fileNames = null;
        if (testCaseAnnotation != null)
        {
            fileNames = testCaseAnnotation.workbook();
        }
        // An empty workbook array on the test case falls back to the suite's list. The result may
        // be null when neither annotation is present.
        if ((fileNames == null || fileNames.length == 0) && testSuiteAnnotation != null)
        {
            fileNames = testSuiteAnnotation.workbook();
        }
        return fileNames;
    }

    /**
     * <p>Set the publisher's permission role on the server.</p>
     * <p>The test case annotation will override the test suite annotation, i.e. if the test case 
     * annotation has a valid (not default) role, that will be set. If the test cases role is default,
     * the the test suite annotation will be used.
     * </p>
     * @param testSuiteAnnotation The test suite annotation. Can be null.
     * @param testCaseAnnotation The test cases annotation. Can be null.
     */
    private void setPublisherRole(TestVizMeta testSuiteAnnotation, TestVizMeta testCaseAnnotation)
    {
        // ExplorerCanPublish is treated as "not set". A test case therefore cannot force that role
        // over a suite that names another role. If neither annotation names a different role, the
        // current user is left unchanged.
        if (testCaseAnnotation != null && testCaseAnnotation.publisherSiteRole() != User.SiteRole.ExplorerCanPublish)
        {
        	m_serverPlatformSetup.setUserByRole(testCaseAnnotation.publisherSiteRole());
        }
        else if (testSuiteAnnotation != null && testSuiteAnnotation.publisherSiteRole() != User.SiteRole.ExplorerCanPublish)
        {
        	m_serverPlatformSetup.setUserByRole(testSuiteAnnotation.publisherSiteRole());
        }
    }

    /**
     * Upload the given workbooks. The names should be relative to the workbooks folder.
     * For example,
     * {
     *   wb1
     *   wb2
     *   wb3
     * }
     * would all look within the main workbook folder for the file names. <br/>
     * {
     *   subf1/wb4
     *   subf1/wb5
     * }
     * would look for names under the subfolder subf1, here workbooks/subf1.
     * @param workbookNames
     * @throws IOException
     */
    private void uploadWorkbooks(String[] workbookNames) throws IOException
    {
        if (workbookNames != null && workbookNames.length > 0)
        {
            for (String workbookName : workbookNames)
            {
                String fullWorkbookName = getWorkbookNameWithFolder(workbookName);
                if (fullWorkbookName == null)
                	fullWorkbookName = workbookName;
                if (m_publishUniqueWorkBooks)
                {
                    // There is no separator before the time. For example, "Sales" published at
                    // millisecond 1700000000000 becomes "Sales1700000000000". Only these suffixed
                    // names are recorded in m_publishedWorkBookNames.
                    workbookName = workbookName + DateTime.now().getMillis();
                    m_publishedWorkBookNames.add(workbookName); // TODO - deal with leftovers.
                }
                if (fullWorkbookName != null || fullWorkbookName != "")
                {
                	// If there was a fullWorkbookName then the file was found. Publish it under the given name.
                	uploadWorkbook(workbookName, fullWorkbookName);

                }
            }
        }
    }

    /**
     * Find the workbook with the given file name and publish it.<br>
     * The given name of the workbook must be unique and may contain the relative file path.
     * @param workbookName The name of the workbook to find and publish.
     * @throws IOException Thrown when the workbook cannot be read.
     */
    public void findAndUploadWorkbook(String workbookName) throws IOException
    {
    	// Uploads go out under the plain name unless unique publishing was turned on by an earlier
    	// publishForTest call.
    	uploadWorkbooks(new String[]{workbookName});
    }
    
    /**
     * Upload the workbook to the server.
     * @param workbookName The name to assign the workbook on the server.
     * @param workbookFileName The file name of the workbook to upload.
     * @throws IOException Thrown when the workbook file cannot be read.
     */
    public void uploadWorkbook(String workbookName, String workbookFileName) throws IOException{

        String dbUsername = null;
        String dbPassword = null;
        boolean embedPassword = false;
        // This starts from the annotation value that publishForTest set. When the method is called
        // directly, it uses whatever the last publishForTest left behind.
        boolean showTabs = m_publishWorkbookdsWithShowTabs;

        // Get any publish parameters (db username and password) from the .params file next to the workbook.
        String fullWorkbookFilename = Paths.get(VizportalApiLibConfig.getInstance().getTestWorkbooksLocation(), workbookFileName).toString();
        // The params file sits beside the workbook and uses the full file name plus ".params". For
        // example, "subf1/sales.twbx" reads "subf1/sales.twbx.params".
        File paramsFile = new File(fullWorkbookFilename + ".params");
        if (paramsFile.exists()) {
            // There are parameters, so we need to pass them.
        	List<String> lines = Files.readAllLines(paramsFile.toPath());
            for (String line : lines) {
            	if(line.startsWith("--db-username")){
            		// The value is everything after the last space. For example, "--db-username
            		// admin" gives "admin". A line with no space gives the whole line, because
            		// lastIndexOf returns -1 and -1 + 1 is 0.
            		dbUsername = line.substring(line.lastIndexOf(' ') + 1);
            	} else if(line.startsWith("--db-password")) {
            		 dbPassword = line.substring(line.lastIndexOf(' ') + 1);
            	} else if (line.startsWith("--tabbed")){
            		// The params file can only turn tabs on. It cannot turn off tabs that the
            		// annotation requested.
            		showTabs = true;
            	} else if (line.startsWith("--save-db-password")) {
            		embedPassword = true;
            	}
            }
         }
    	// The path passed here is absolute. It is built from the workbooks location, not the
    	// relative name.
    	m_serverPlatformSetup.publishWorkbook(workbookName, dbUsername, dbPassword, embedPassword, showTabs, fullWorkbookFilename);
    }

    /**
     * Given a workbook of "wb" returns the path to the workbook relative to the workbooks folder.
     * For example: <br/>
     * "wb" -> "wb" <br/>
     * "wb" under subf1 -> "subf1/wb".
     * @param workbookName The name of the workbook file, without the relative path
     * @return The path to the workbook relative to the workbooks folder.
     */
    private String getWorkbookNameWithFolder(String workbookName)
    {
    	// Initialize with the default location of workbooks
        java.io.File workbookFolder = new java.io.File(VizportalApiLibConfig.getInstance().getTestWorkbooksLocation());

        // Get the filename
        String filename = getFileNameWithFolder(workbookName, workbookFolder);
        // Check just to be sure the workbook is found
        if (filename == null)
            throw new FileUploadException(String.format("Unable to find workbook %s.", workbookName));
        return filename;
    }

    /**
     * @param fileName The name of the file to try and find in the given folder.
     * @param folder Java file directory to look in.
     * @return the given names relative folder path, or null if no such file was found
     */
    private String getFileNameWithFolder(String fileName, java.io.File folder)
    {
        java.io.File [] files = folder.listFiles();
        // The folder must exist and be readable. listFiles returns null otherwise. Entries are
        // searched depth first in the order listFiles gives, which is not guaranteed. The first
        // match wins, so a name present in two folders resolves to either one.
        for (int i = 0; i < files.length; ++i)
        {
            if (files[i].isDirectory())
            {
                // Recurse search on subfolder
                String subName = fileName;
                String prefix = files[i].getName();
                if (fileName.startsWith(prefix + "/") || fileName.startsWith(prefix + File.separator))
                    subName = fileName.substring(prefix.length() + 1);
                String currentFileName = getFileNameWithFolder(subName, files[i]);
                if (currentFileName != null)
                    // The file was found in the sub folder, return the folder joined with the currentFileName
                    return Paths.get(files[i].getName(), currentFileName).toString();
            }
            else
            {
                if(isCorrectFile(fileName, files[i].getName()))
                    return files[i].getName();
            }
        }
        return null;
    }

    /**
	 * @param expectedFileName
	 * @param currentFileName
	 */
	private boolean isCorrectFile(String expectedFileName, String currentFileName) {
		// Compare the current file name to the give one
		if ((currentFileName.contains(".") &&
		// Ignore the file's extension
		currentFileName.toLowerCase().substring(0, currentFileName.lastIndexOf('.')).equals(expectedFileName.toLowerCase())) ||
			currentFileName.toLowerCase().equals(expectedFileName.toLowerCase()))
		    return true;
		else
			return false;
	}

	/**
     * Returns the annotation on the <code>setUpTestInstance</code> method of the given test's class.
     * Returns <code>null</code> if the given test is null, if the method doesn't exist, or if it doesn't contain
     * the named annotation.
     * @param test The test to get the suite annotation for.
     * @param classType The class type of the annotation.
     * @return null or the annotation of the given type.
     */
    protected <T extends Annotation> T getTestSuiteAnnotation(TestBase test, Class<T> classType){
    	T returnValue = null;

    	try {
    		// getMethod finds only public methods, so a non-public setUpTestInstance gives null
    		// here. A null test raises NullPointerException, which is caught and also gives null.
    		returnValue = test.getClass().getMethod("setUpTestInstance").getAnnotation(classType);
    	} catch (NoSuchMethodException | NullPointerException e) {
    		// We just return null if the method doesn't exist.
    	}

    	return returnValue;
    }
    
    /**
     * Returns the method annotation from the class of the given object.
     * The given object's class must be a test case class.
     * Returns <code>null</code> if the given object's class is null, if it doesn't contain
     * a test method for the test case, or if the method doesn't contain
     * the named method annotation.
     * @param test The test case to get the method or class annotation for.
     * @param classType The class type of the method or class annotation.
     * @return null or the method type annotation for the given class.
     */
    protected <T extends Annotation> T getTestCaseAnnotation(TestBase test, Class<T> classType) {
    	T returnValue = null;

    	try {
    		// The lookup uses the running test's method name, so it needs testName to be set. It
    		// also finds only public methods without parameters. A null test or a null testName
    		// gives null.
    		returnValue = test.getClass().getMethod(test.testName.getMethodName()).getAnnotation(classType);
        } catch (NoSuchMethodException | NullPointerException e) {
    		// This is thrown if the method is not in the class or if the test name or test are null
    	}
    	
        return returnValue;
    }

	/**
	 * Looks for the given <code>TestVizMeta</code> annotations on the given test case
	 * and updates the given url with them, including the workbook and site names (using getSiteUrlName).
	 * If the test case annotation specifies no site, then getSiteUrlName will still be used.
	 * @param url The URL model to update.
	 * @param test The test case containing the metadata to set on the given url.
	 */
	public void updateUrlForTest(TestBase test, UrlModel url){
		String workbookName = url.getWorkBookName();
		TestVizMeta testCaseAnnotation = getTestCaseAnnotation(test, TestVizMeta.class);
		TestVizMeta testSuiteAnnotation = getTestSuiteAnnotation(test, TestVizMeta.class);
		
		// The suite annotation is applied first and the test case annotation second. Case values
		// therefore overwrite suite values on the url.
		processTestVizMetaAnnotation(url, testSuiteAnnotation);
    	processTestVizMetaAnnotation(url, testCaseAnnotation);

    	// ensure site is the site in the fixture.
    	if (testCaseAnnotation == null || StringUtils.isEmpty(testCaseAnnotation.site()))
    	{
    		url.setSiteName(getSiteUrlName());
    	}

    	// If the url already had a workbook and the test annotations replaced it,
    	// then restore the original workbook.
    	if (!StringUtils.isEmpty(workbookName) && !workbookName.contentEquals(url.getWorkBookName()))
    	{
    		url.setWorkbookName(workbookName);
    	}
	}

    /**
     * Gets the site url name from the platform setup.
     * @return Returns the site url name of the current user.
     */
    public String getSiteUrlName(){
    	return m_serverPlatformSetup.getSiteUrlName();
    }

    private final String m_defaultSiteName = "default";
    
	/**
	 * Process the given test vive meta annotation,
	 * replacing values on the url.
	 * @param url The URL model to modify.
	 * @param testVizMetaAnnotation The test viz annotation to read values
	 *  from to replace on the given url model.
	 */
	protected void processTestVizMetaAnnotation(UrlModel url, TestVizMeta testVizMetaAnnotation) {
    	if (testVizMetaAnnotation != null){
	    	// Set site name if not an empty string
	    	if (!StringUtils.isEmpty(testVizMetaAnnotation.site()) && !testVizMetaAnnotation.site().toLowerCase().equals(m_defaultSiteName))
	    	{
	    		url.setSiteName(testVizMetaAnnotation.site());
	    	} 
	    	
	    	String[] workbooks = testVizMetaAnnotation.workbook();
	    	if (workbooks != null && workbooks.length > 0) {
		    	// Only the first workbook is used for the url, even when several are published.
		    	url.setWorkbookName(workbooks[0]);
		    }
	    	
	    	// Set sheet name, if it exists
	    	if (!StringUtils.isEmpty(testVizMetaAnnotation.sheet()))
	    	{
		    	url.setSheetName(testVizMetaAnnotation.sheet());
	    	}
	    	
	    	// Add any optional query
	    	if (testVizMetaAnnotation.additionalQueryParams().length > 0){
		    	for (String param : testVizMetaAnnotation.additionalQueryParams())
		    	{
		    		// Only append the param if it is not empty and not in the url.
		    		if (!StringUtils.isEmpty(param) && !url.toString().contains(param))
		    			url.appendQueryParams(param);
		    	}
		    }
	    	
	    	// Add any optional feature flags to the url
	    	if (testVizMetaAnnotation.additionalFeatureFlags().getValue().length > 0){
		    	for (String param : testVizMetaAnnotation.additionalFeatureFlags().getValue())
		    	{
		    		// Only append the param if it is not empty and not in the url.
		    		if (!StringUtils.isEmpty(param) && !url.toString().contains(param))
		    			url.appendQueryParams(param);
		    	}
		    }
	    	
	    	// Set any absolute featureflags.
	    	if (testVizMetaAnnotation.absoluteFeatureFlags().getValue().length > 0){
	    		// Clear existing feature flags
	    		url.clearQueryParams();
		    	for (String param : testVizMetaAnnotation.absoluteFeatureFlags().getValue())
		    	{
		    		// Only append the param if it is not empty
		    		if (!StringUtils.isEmpty(param)){
		    			url.setQueryParam(param, true);
		    		} 	
		    	}    		
	    	}
	
	    	// These flags can only be turned on. A false value never clears a setting made by an
	    	// earlier annotation.
	    	if (testVizMetaAnnotation.debugMode()) {
	    		url.setDebugMode(true);
	    	}
	    	
	    	if (testVizMetaAnnotation.embedFlag()) {
	    		url.setEmbedFlag(true);
	    	}
	    	
	    	if (!StringUtils.isEmpty(testVizMetaAnnotation.publishedViewID())) {
	    		url.setPublishedViewID(testVizMetaAnnotation.publishedViewID());
	    	}
	    	
	    	if (!StringUtils.isEmpty(testVizMetaAnnotation.relativeUrl())) {
	    		url.setRelativeUrl(testVizMetaAnnotation.relativeUrl());
	    	}
    	}
	}
}
