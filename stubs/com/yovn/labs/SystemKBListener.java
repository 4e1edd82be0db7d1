// Stand-in for the SystemKBListener interface of the com.yovn.labs Windows keyboard-hook library, which no registry
// serves: only the members this program calls. Receives Windows virtual-key codes.
package com.yovn.labs;

public interface SystemKBListener {

    void keyDown(int vk);

    void keyUp(int vk);
}
