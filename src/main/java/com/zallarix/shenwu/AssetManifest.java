package com.zallarix.shenwu;

// Files under "Resources" that must be present locally before the game can run.
public class AssetManifest {
	/**
	 * Paths are relative to Cocos2dxHelper.sResourcePath and are copied from "Resources".
	 */
	public static final String[] assetPaths = { 
		"Script/data.fls",
		"music",
		"sound",
		"ini",
		"paklist.ini",
		"Res/ResMini.pak",
        "otherres/appicon-80.png",
		"HelveticaNeue-Bold.ttf",
		"HelveticaNeue-Medium.ttf",
	};          
}
