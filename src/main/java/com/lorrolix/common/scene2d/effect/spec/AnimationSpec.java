package com.lorrolix.common.scene2d.effect.spec;

/**
 * Names a particle effect: the file particle/&lt;name&gt;.p.
 */
public class AnimationSpec {
	private final String name;

	public AnimationSpec(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
