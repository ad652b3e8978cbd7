/* Stand-in for FTB Teams' dev.ftb.mods.ftbteams.api.FTBTeamsAPI: the API handle and its team manager. */
package dev.ftb.mods.ftbteams.api;

public final class FTBTeamsAPI {
    private static final API INSTANCE = new API();

    private FTBTeamsAPI() {
    }

    public static API api() {
        return INSTANCE;
    }

    public static final class API {
        private TeamManager manager;

        public boolean isManagerLoaded() {
            return manager != null;
        }

        public TeamManager getManager() {
            return manager;
        }

        /**
         * No such setter in FTB Teams, which loads its own manager.
         */
        public void setManager(TeamManager manager) {
            this.manager = manager;
        }
    }
}
