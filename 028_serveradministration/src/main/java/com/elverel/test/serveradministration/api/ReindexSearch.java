/*
 * Names the reindex-search action path and defines no request of its own.
 */
package com.elverel.test.serveradministration.api;

public class ReindexSearch implements IActionResourceBase{
	
    @Override
    public String getRelativePath() {
        return "reindex-search";
    }
    
    
}
