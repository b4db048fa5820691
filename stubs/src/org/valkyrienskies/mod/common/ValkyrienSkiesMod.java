// Stand-in for Valkyrien Skies' ValkyrienSkiesMod, written for this project: the API instance.
package org.valkyrienskies.mod.common;

import host.HostVsApi;
import org.valkyrienskies.mod.api.VsApi;

public final class ValkyrienSkiesMod {
    private static final VsApi API = new HostVsApi();

    private ValkyrienSkiesMod() {
    }

    public static VsApi getApi() {
        return API;
    }
}
