package com.eltelix.user.runnable;

import com.eltelix.user.constant.FilePathConstant;

public class InitRunnable implements Runnable{

    public void run() {
        // Initialises the local path before the local eltelix path.
        FilePathConstant.initLocalPath();
        FilePathConstant.initLocalEltelixPath();
    }
}
