/*
 * Parses ad placement JSON with Gson into AdzBaseBean and local.Adzs, then checks both the values
 * read and the defaults left where a field is missing.
 */
package gson.config.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class AdzBeansTest {

    @Test
    public void gsonFillsBeansFromAdPlacementConfig() {
        Gson gson = new Gson();
        AdzBaseBean base = gson.fromJson("{\"appId\":\"a1\",\"adzId\":\"z9\",\"banRefreshTime\":-1,\"idsInfo\":["
                + "{\"platformId\":101,\"idVals\":\"x,y\",\"clsbtnSize\":\"40,40\",\"timesLimit\":\"0,0,30,5\"},"
                + "{\"platformId\":102,\"idVals\":\"z\"}]}", AdzBaseBean.class);
        assertEquals("a1", base.getAppId());
        assertEquals(-1.0, base.getBanRefreshTime(), 0);
        assertEquals(2, base.getIdsInfo().size());
        assertEquals("40,40", base.getIdsInfo().get(0).getClsBtnSize());
        assertEquals("0,0,30,5", base.getIdsInfo().get(0).getTimesLimit());
        // The second entry has no clsbtnSize, and the test expects the bean's default 0,0 to
        // survive parsing.
        assertEquals("0,0", base.getIdsInfo().get(1).getClsBtnSize());

        gson.config.bean.local.Adzs local = gson.fromJson("{\"adzId\":\"l1\",\"jhType\":12,\"idsInfo\":["
                + "{\"platformId\":7,\"priority\":3,\"virIds\":[{\"platformId\":8,\"virId\":\"v8\"}]}]}",
                gson.config.bean.local.Adzs.class);
        assertEquals(12, local.getJhType());
        gson.config.bean.local.IdsInfo ids = local.getIdsInfo().get(0);
        assertEquals(3, ids.getPriority());
        assertEquals("v8", ids.getVirIds().get(0).getVirId());
        // Neither groupId nor timesLimit is in the JSON, so these are defaults: group 1 and
        // 0,0,0,0.
        assertEquals(1, ids.getGroupId());
        assertEquals("0,0,0,0", ids.getTimesLimit());
    }
}
