/*
 * Runs one Box2D world and keeps scene2d actors in step with dynamic bodies. addBody creates a
 * body at the actor's position divided by scale, with the entity's starting velocity. update steps
 * the world by the frame delta and copies each body's position, times scale, back onto its actor.
 * Entities whose actor drops below their floorY are reported to their FallCallback, then their
 * bodies are destroyed and they leave the list. dispose destroys the world and drops the instance.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.ArrayList;
import java.util.List;

public class Box2dHelper {
	
	private List<PhysicsEntity> bodies = new ArrayList<PhysicsEntity>();
	private static Box2dHelper instance;
	/**
	 * Pixels per world unit; used on every conversion, so changing it moves all actors on the next
	 * update.
	 */
	public static float scale = 40f;
	/**
	 * Read only when the world is created, so it must be set before the first getInstance.
	 */
	public static float gravityY = -32f; 
	
	private World world;
	
	private Box2dHelper(){
		world = new World(new Vector2(0, gravityY), true);
	}

	public static synchronized Box2dHelper getInstance() {
		if(instance == null) {
			instance = new Box2dHelper();
		}
		return instance;
	}
	
	public static void addBody(PhysicsEntity entity) {
		getInstance().spawnBody(entity);
	}
	
	/**
	 * advance the physics world and sync the actors' positions
	 */
	public static void update(){
		getInstance().step();
	}
	
	/*
	 * create body
	 */
	private void spawnBody(PhysicsEntity entity){
		BodyDef bodyDef = new BodyDef();
		// Example: an actor at (200, 400) with scale 40 starts its body at (5, 10).
		bodyDef.position.set(entity.getActor().getX() / scale, entity.getActor().getY() / scale);
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		Body body = world.createBody(bodyDef);
		// Velocity is in world units per second, not pixels.
		body.setLinearVelocity(entity.getVelocityX(), entity.getVelocityY());
		
		entity.setBody(body);
		bodies.add(entity);
	}
	
	public static void dispose() {
		Gdx.app.log("lorrolix-common", "Box2dHelper.dispose()");
		if(instance != null) {
			instance.innerDispose();
			instance = null;
		}
	}
	
	private void step(){
		// With no entities the world is not stepped at all.
		if(bodies == null || bodies.isEmpty()) {
			return;
		}
		// Steps by the frame delta with 3 velocity and 3 position iterations.
		world.step(Gdx.app.getGraphics().getDeltaTime(), 3, 3);
		for(int i = 0; i < bodies.size(); i++) {
			PhysicsEntity entity = bodies.get(i);
			Actor actor = entity.getActor();
			Body body =  entity.getBody();
			actor.setPosition(body.getPosition().x * scale, body.getPosition().y * scale);
			if(entity.getRotationSpeed() != 0) {
				actor.setOriginX(actor.getWidth() / 2);
				actor.setOriginY(actor.getHeight() / 2);
				// rotateBy with no duration turns the actor by rotationSpeed degrees on its next
				// act, so rotation is per update call, not per second.
				actor.addAction(Actions.rotateBy(entity.getRotationSpeed()));
			}
		}
		
		// Runs after the positions are copied, so the floor test uses this step's positions.
		removeFallen();
	}

	/*
	 * if the actor fallen, remove it;
	 */
	private void removeFallen(){
		for(int i = 0; i < bodies.size(); i++) {
			PhysicsEntity entity = bodies.get(i);
			Actor actor = entity.getActor();
			Body body =  entity.getBody();
			if(actor.getY() < entity.getFloorY()){
				if(entity.getCallback() != null){
					// The callback runs before the body is destroyed and receives the actor.
					entity.getCallback().onFallen(actor);
				}
				world.destroyBody(body);
				// Decrementing i rechecks the entity that shifted into this slot.
				bodies.remove(i--);
			}
		}
	}
	
	private void innerDispose() {
		Gdx.app.log("lorrolix-common", "Box2dHelper.innerDispose()");
		if(world != null) {
			world.dispose();
			world = null;
		}
	}
	
	/**
	 * Actor, velocities, floorY, rotationSpeed and callback are set by the caller before addBody;
	 * body is assigned by spawnBody.
	 */
	public static class PhysicsEntity {
		Actor actor;
		float velocityX;
		float velocityY;

		float floorY;

		float rotationSpeed;

		Body body;

		FallCallback callback;

		public Actor getActor() {
			return actor;
		}

		public void setVelocityX(float velocityX) {
			this.velocityX = velocityX;
		}

		public void setBody(Body body) {
			this.body = body;
		}

		public void setActor(Actor actor) {
			this.actor = actor;
		}

		public void setCallback(FallCallback callback) {
			this.callback = callback;
		}

		public float getVelocityX() {
			return velocityX;
		}

		public void setVelocityY(float velocityY) {
			this.velocityY = velocityY;
		}

		public float getVelocityY() {
			return velocityY;
		}

		public void setFloorY(float floorY) {
			this.floorY = floorY;
		}

		public float getFloorY() {
			return floorY;
		}

		public void setRotationSpeed(float rotationSpeed) {
			this.rotationSpeed = rotationSpeed;
		}

		public float getRotationSpeed() {
			return rotationSpeed;
		}

		public Body getBody() {
			return body;
		}

		public FallCallback getCallback() {
			return callback;
		}

	}

	public interface FallCallback {
		public void onFallen(Object target);
	}

}
