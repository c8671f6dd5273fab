/* Stand-in for React Native (the host program; its bridge and JS engine are native and cannot run here): only the members this project calls, plus what the example host needs. */
package com.facebook.react.uimanager;

public interface ReactShadowNode<T extends ReactShadowNode> {
}
