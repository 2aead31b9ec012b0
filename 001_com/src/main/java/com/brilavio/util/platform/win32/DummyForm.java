package com.brilavio.util.platform.win32;

import com.ms.wfc.ui.Form;

/**
 * An invisible form that owns the system tray icon's resources and context menu.
 */
public class DummyForm extends Form
{
}
