package com.elverel.test.server.vizportalUILib.perfUtils;

import java.time.Duration;

/**
 * Helper methods to use for the BE VizInteractOverlay tests
 */
public class BEVizInteractOverlayWorkbookHelpers {

    public static final String BE_VIZINTERACT_OVERLAY_WORKBOOK = "BEVizInteractOverlay";

    public static final String BASIC_DASHBOARD_OVERLAYS_ONLY = "Hover Basic - Default";
    public static final String BASIC_DASHBOARD_WITH_TOOLTIPS = "Hover Basic + Tooltips - Default";
    public static final String BASIC_DASHBOARD_2M_OVERLAYS_ONLY = "Hover Basic - 2M";
    public static final String COMPLEXONE_DASHBOARD = "Hover 1 Complex - Default";

    public static final String BASIC_DASHBOARD_HOVER_ACTION = "Hover Action Basic - Default";
    public static final String BASIC_DASHBOARD_2M_HOVER_ACTION = "Hover Action Basic - 2M";
    public static final String COMPLEXONE_DASHBOARD_HOVER_ACTION = "Hover Action 1 Complex - Default";

    /**
     * Pause between hovers on basic dashboards; complex dashboards use the longer 1000 ms pause.
     */
    public static final Duration TIME_TO_PAUSE_BETWEEN_HOVERS = Duration.ofMillis(100L);
    public static final Duration COMPLEX_TIME_TO_PAUSE_BETWEEN_HOVERS = Duration.ofMillis(1000L);

    // Sizes for Large/Small grids
    private final static int SMALL_GRID_DASHBOARD_WIDTH = 720;
    private final static int SMALL_GRID_DASHBOARD_HEIGHT = 500;

    private final static int LARGE_GRID_DASHBOARD_WIDTH = 2000;
    private final static int LARGE_GRID_DASHBOARD_HEIGHT = 1000;

    private final static int COMPLEX_MAP_DASHBOARD_WIDTH = 1000;
    private final static int COMPLEX_MAP_DASHBOARD_HEIGHT = 800;

    /**
     * Splits a dashboard into a 6 by 25 grid and hovers at each cell's centre.
     */
    public static class BasicGridDashboardAttributes {
        // Divisor to start in the middle of each cell on the dashboard
        private final static int DIVISOR_TO_START_IN_MIDDLE_OF_CELL = 2;

        // Constant values for the number of cells on the dashboard
        public static final int CELL_COUNT_X = 6;
        public static final int CELL_COUNT_Y = 25;

        public final int DASHBOARD_WIDTH;
        public final int DASHBOARD_HEIGHT;

        public final int STARTING_X;
        public final int INCREMENT_X;
        public final int STARTING_Y;
        public final int INCREMENT_Y;

        public BasicGridDashboardAttributes(int dashboardWidth, int dashboardHeight) {
            DASHBOARD_WIDTH = dashboardWidth;
            DASHBOARD_HEIGHT = dashboardHeight;

            // Integer division drops the remainder: the small grid gives 720/6 = 120 and 500/25 =
            // 20, so it starts at (60, 10).
            INCREMENT_X = DASHBOARD_WIDTH / CELL_COUNT_X;
            INCREMENT_Y = DASHBOARD_HEIGHT / CELL_COUNT_Y;

            // Halving the increment puts the first hover point in the middle of the first cell;
            // the large grid gives 333/2 = 166 and 40/2 = 20.
            STARTING_X = INCREMENT_X / DIVISOR_TO_START_IN_MIDDLE_OF_CELL;
            STARTING_Y = INCREMENT_Y / DIVISOR_TO_START_IN_MIDDLE_OF_CELL;
        }
    }

    /**
     * Hover bounds for the map dashboard, inset from each edge by the fixed offsets.
     */
    public static class ComplexMapDashboardAttributes {
        // Value for what X and Y offset to not hover over, so we only hover over colored areas rather than borders between counties / gray area
        public static final int OFFSET_X = 100;
        public static final int OFFSET_Y = 30;

        public final int DASHBOARD_WIDTH;
        public final int DASHBOARD_HEIGHT;

        public final int MINIMUM_X;
        public final int MINIMUM_Y;
        public final int MAXIMUM_X;
        public final int MAXIMUM_Y;

        public ComplexMapDashboardAttributes(int dashboardWidth, int dashboardHeight) {
            DASHBOARD_WIDTH = dashboardWidth;
            DASHBOARD_HEIGHT = dashboardHeight;

            // We offset where we hover so that we only hover over colored areas instead of borders between counties / gray area
            MINIMUM_X = OFFSET_X;
            MINIMUM_Y = OFFSET_Y;
            // For the 1000 by 800 map the hover range is x 100 to 900 and y 30 to 770; dashboards
            // narrower than twice the offset would give a maximum below the minimum.
            MAXIMUM_X = DASHBOARD_WIDTH - OFFSET_X;
            MAXIMUM_Y = DASHBOARD_HEIGHT - OFFSET_Y;
        }
    }

    public static BasicGridDashboardAttributes getSmallGrid() {
        return new BasicGridDashboardAttributes(SMALL_GRID_DASHBOARD_WIDTH, SMALL_GRID_DASHBOARD_HEIGHT);
    }

    public static BasicGridDashboardAttributes getLargeGrid() {
        return new BasicGridDashboardAttributes(LARGE_GRID_DASHBOARD_WIDTH, LARGE_GRID_DASHBOARD_HEIGHT);
    }

    public static ComplexMapDashboardAttributes getComplexMap() {
        return new ComplexMapDashboardAttributes(COMPLEX_MAP_DASHBOARD_WIDTH, COMPLEX_MAP_DASHBOARD_HEIGHT);
    }
}
