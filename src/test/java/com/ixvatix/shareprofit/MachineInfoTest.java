/*
 * Logs in as a second user and checks that MoJingInfoActivity shows the five fields of that user's
 * machine, each after its label. The wait is only on the first field, so the other four must be
 * filled by the time it matches.
 */
package com.ixvatix.shareprofit;

import android.view.View;

import com.ixvatix.shareprofit.activity.MoJingInfoActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class MachineInfoTest extends AppTest {

    @Test
    public void showsTheFiveFieldsOfTheMachine() {
        login("13900000000", "654321");
        MoJingInfoActivity info = start(MoJingInfoActivity.class);
        // The decor view is used as the root so text can find ids anywhere in the window.
        final View root = info.getWindow().getDecorView();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, R.id.response).equals("机器负责人: 赵六");
            }
        });
        assertEquals("负责人电话: 13922223333", text(root, R.id.mobile));
        assertEquals("机器地址: 广州市天河区体育西路", text(root, R.id.machine_address));
        assertEquals("机器唯一编号: MJ-2016-0002", text(root, R.id.machine_num));
        assertEquals("机器吊牌编号: TAG-88002", text(root, R.id.machine_hang_num));
    }
}
