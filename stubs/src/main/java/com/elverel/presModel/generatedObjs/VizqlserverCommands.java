// Stands in for the product's generated command-name enum VizqlserverCommands; each constant carries the @SerializedName
// used in the JSON and on the wire. Only the constants this project's code names are here.
package com.elverel.presModel.generatedObjs;

import com.google.gson.annotations.SerializedName;

public enum VizqlserverCommands {
    @SerializedName("tabsrv")
    CommandNamespace,
    @SerializedName("cancel-on-nth-check")
    cancelOnNthCheck,
    @SerializedName("count-cancel-checks")
    countCancelChecks,
    @SerializedName("create-test-cancel-manager")
    createTestCancelManager,
    @SerializedName("ensure-layout-for-sheet-server")
    ensureLayoutForSheetServer,
    @SerializedName("export-pdf-server")
    exportPdfServer,
    @SerializedName("pane-pan-server")
    panePanServer,
    @SerializedName("pane-zoom-anchor-server")
    paneZoomAnchorServer,
    @SerializedName("render-tooltip-server")
    renderTooltipServer,
    @SerializedName("restore-cancel-manager")
    restoreCancelManager,
    @SerializedName("revert-workbook-server")
    revertWorkbookServer,
    @SerializedName("select-region-no-return-server")
    selectRegionNoReturnServer,
    @SerializedName("set-port-size")
    setPortSize,
    @SerializedName("synced-change-page-server")
    syncedChangePageServer
}
