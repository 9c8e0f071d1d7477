// Stand-in (stubs/) for Google Tag Manager: holds the loaded container; refresh does nothing.
package com.google.android.gms.tagmanager;

public class ContainerHolder {

    private final Container container;

    ContainerHolder(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    public void refresh() {
    }
}
