/*
 * Maps ENV_LEVEL constants to small case numbers, indexed by ordinal: POOR to 1, WORST to 2, GOOD
 * to 3. Any other constant stays 0.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.data.enumdata.ENV_LEVEL;

class EnvLevelSwitchMap {
	
	static final int[] $SwitchMap$com$moji$airnut$data$enumdata$ENV_LEVEL = new int[ENV_LEVEL
			.values().length];
	static {
		// NoSuchFieldError is swallowed so that a constant missing at run time leaves its slot at
		// 0 instead of failing class setup.
		try {
			$SwitchMap$com$moji$airnut$data$enumdata$ENV_LEVEL[ENV_LEVEL.POOR
					.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$SwitchMap$com$moji$airnut$data$enumdata$ENV_LEVEL[ENV_LEVEL.WORST
					.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$SwitchMap$com$moji$airnut$data$enumdata$ENV_LEVEL[ENV_LEVEL.GOOD
					.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
	}
}
