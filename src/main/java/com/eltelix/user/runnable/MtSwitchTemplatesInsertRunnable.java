/*
 * Reads template entries from the "menlight" asset folder and inserts each into the local database
 * through MtSwitchTemplateDBManager. run gets the list from getList, then passes each entity's
 * background and view name to insertNewTemplateLocal.
 */
package com.eltelix.user.runnable;

import android.content.res.AssetManager;

import com.eltelix.db.dbManager.MtSwitchTemplateDBManager;
import com.eltelix.db.entity.MtSwitchTemplateEntity;
import com.eltelix.user.ECApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MtSwitchTemplatesInsertRunnable implements Runnable {

    public void run() {
        MtSwitchTemplateDBManager dbManager = new MtSwitchTemplateDBManager();
        List<MtSwitchTemplateEntity> list = getList();
        for (MtSwitchTemplateEntity mtSwitchTemplateEntity : list) {
            dbManager.insertNewTemplateLocal(mtSwitchTemplateEntity.getBackground(), mtSwitchTemplateEntity.getViewName());
        }
    }

    private List<MtSwitchTemplateEntity> getList() {
        List<MtSwitchTemplateEntity> list = new ArrayList<MtSwitchTemplateEntity>();
        AssetManager assetMgr = ECApplication.app_context.getAssets();
        try {
            // If listing the assets throws an IOException, the empty list is returned and run
            // inserts nothing.
            String[] files = assetMgr.list("menlight");

            // View numbers start at 1 and advance only for entries without a dot, so entries "a",
            // "b.png", "c" give view1 and view2.
            int  i = 1;
            MtSwitchTemplateEntity mtSwitchTemplateEntity = new MtSwitchTemplateEntity();
            for (String f :files) {
                // Each sub-directory (no extension) of "menlight" is one template
                if (!f.contains(".")) {
                    if (null == mtSwitchTemplateEntity) {
                        mtSwitchTemplateEntity = new MtSwitchTemplateEntity();
                    }
                    mtSwitchTemplateEntity.setViewName("view" + i);
                    // For entry "a" this gives "menlight/a/thum.png".
                    mtSwitchTemplateEntity.setBackground("menlight/" + f + "/thum.png");
                    list.add(mtSwitchTemplateEntity);
                    // Clearing the reference makes the next match build a new entity, so each list
                    // element is a separate object.
                    mtSwitchTemplateEntity = null;
                    i++;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
