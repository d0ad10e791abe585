package com.st.library.analyticscore;

import java.io.Serializable;

/**
 * Possible Tool types the library can be used from.
 */
public enum ToolID implements Serializable {
    /**
     * Enums are already Serializable, so the implements clause changes nothing.
     */
    STM32CUBEMX, OTHER_TOOL;
}
