/*
 * Writes a Cycles XML scene through one XmlBuilder in a fixed order: camera, integrator,
 * background and sun, the shared wall close-face shader, then each non-null floor. For each floor,
 * writeFloor sends grounds to writeGround, boxes to the ToCyclesPr converter and catalog models to
 * writeModel. Ground and model geometry sits inside a transform opened by ToCyclesItemLayout. One
 * State is created per convert call and shared by all writers. It tracks written shader ids,
 * caches loaded models and resolves texture paths. The helper converters are static, so every
 * instance and call shares them.
 */
package com.obrera.library.model.converter.xml.cycles;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMaterial;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMesh;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMeshPart;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNode;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNodePart;
import com.badlogic.gdx.math.Matrix4;
import com.obrera.library.math.Vertex;
import com.obrera.library.model.Texture;
import com.obrera.library.model.converter.Converter;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.services.XmlBuilder;
import com.obrera.library.services.renderrealistic.RenderIntegratorSettings;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;
import com.obrera.library.widget.editor.editor3d.model.builder.BuilderGround;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Writes a project as a Cycles XML scene for the realistic render: the camera, the integrator
 * settings, the background and the sun, then every floor from the ground up, each lifted by the
 * heights of the floors below it: the floors and ceilings of rooms and grounds, the walls, the
 * boxes and the catalog models. Materials become shaders, each written once.
 */
@Singleton
public class ToCyclesProject implements Converter<ToCyclesProject.Data, File> {

	/**
	 * Written directly by writeEnvironment and never registered in State.
	 */
	private static final String SHADER_BACKGROUND = "__background__";
	private static final ToCyclesWall converterWall = new ToCyclesWall();
	private static final ToCyclesPr converterPr = new ToCyclesPr();
	private static final ToCyclesItemMaterial converterMaterial = new ToCyclesItemMaterial();
	private static final ToCyclesItemLayout converterLayout = new ToCyclesItemLayout();

	private final AssetManager3DModelLoader modelLoader;
	private final TextureManager textureManager;

	@Inject
	public ToCyclesProject(AssetManager3DModelLoader modelLoader, TextureManager textureManager) {
		this.modelLoader = modelLoader;
		this.textureManager = textureManager;
	}

	/**
	 * Joins values with single spaces and no trailing separator. For example, join(1f, 2f) gives
	 * "1.0 2.0", the space-separated form used for every vector and matrix attribute here.
	 */
	private static String join(float... values) {
		final StringBuilder builder = new StringBuilder();
		for (int index = 0; index < values.length; index++) {
			builder.append(index == 0 ? "" : " ").append(values[index]);
		}
		return builder.toString();
	}

	private void writeCamera(XmlBuilder m, Data data) {
		// View matrix from cameraPosition towards cameraTarget with y up. Each array must hold at
		// least three values.
		final Matrix4 view = new Matrix4().setToLookAt(
				new com.badlogic.gdx.math.Vector3(data.cameraPosition[0], data.cameraPosition[1], data.cameraPosition[2]),
				new com.badlogic.gdx.math.Vector3(data.cameraTarget[0], data.cameraTarget[1], data.cameraTarget[2]),
				new com.badlogic.gdx.math.Vector3(0, 1, 0));

		// Cycles cameras look along +z: the inverse view, turned around y.
		final Matrix4 camera = view.inv().mul(new Matrix4().setToScaling(1, 1, -1));

		// Matrix4.val is column-major, so its 16 values are written column by column.
		m.begin("transform").set("matrix", join(camera.val));
		// fieldOfView is given in degrees and is written in radians. width and height set the
		// image size.
		m.begin("camera")
				.set("width", data.width)
				.set("height", data.height)
				.set("type", "perspective")
				.set("fov", (float) Math.toRadians(data.fieldOfView))
				.end("camera");
		m.end("transform");
	}

	private void writeIntegrator(XmlBuilder m, Data data) {
		final RenderIntegratorSettings settings = data.settings;
		// Maps the quality settings onto integrator attributes. resolution becomes the
		// anti-aliasing sample count.
		m.begin("integrator")
				.set("seed", settings.seed)
				.set("max_bounce", settings.maxBounce)
				.set("transparent_max_bounce", settings.transparentMaxBounce)
				.set("transparent_shadows", settings.transparentShadows ? "true" : "false")
				.set("aa_samples", settings.resolution)
				.end("integrator");
	}

	private void writeEnvironment(XmlBuilder m, Data data) {
		// At night the sky is dimmed to 2% of its day strength and, further down, the sun is left
		// out.
		final float strength = data.night ? 0.02f : 1f;

		m.begin("shader").set("name", SHADER_BACKGROUND);
		m.begin("background").set("name", "Background").set("color", join(0.8f, 0.9f, 1f)).set("strength", strength).end("background");
		// Links the background node to the shader's surface output; without this link the shader
		// would not emit the sky colour.
		m.begin("connect").set("from", "Background background").set("to", "output surface").end("connect");
		m.end("shader");
		// Makes the shader written above the scene's background.
		m.begin("background").set("shader", SHADER_BACKGROUND).end("background");

		if (!data.night) {
			// One distant light, pointing mostly downward, is the daytime sun.
			m.begin("light").set("type", "distant").set("dir", join(-0.4f, -1f, -0.3f)).set("strength", join(3f, 3f, 3f)).end("light");
		}
	}

	private void writeGround(ItemConverterData<ItemGround> data, boolean firstFloor) throws Exception {
		final ItemGround ground = data.item;
		final boolean room = ground instanceof ItemRoom;
		// A plain ground always shows its floor and never a ceiling, while a room follows its
		// hidden flags.
		final boolean floorVisible = !room || !((ItemRoom) ground).getFloorHidden();
		final boolean ceilingVisible = room && !((ItemRoom) ground).getCeilingHidden();
		// Faces are grouped by material, so each material becomes one mesh with one shader.
		// Grouping relies on ItemMaterial's equals and hashCode.
		final Map<ItemMaterial, BuilderTriangles> triangles = new HashMap<>();

		// The callback receives flat x,z pairs at one height y, six numbers per triangle, plus
		// flags for ceiling and back side.
		new BuilderGround(ground, firstFloor, true, floorVisible, ceilingVisible, false, (vertexes, material, y, ceiling, backSide) -> {
			BuilderTriangles builder = triangles.get(material);
			if (builder == null) {
				triangles.put(material, builder = new BuilderTriangles(true));
			}

			// The bound drops an incomplete tail: 14 values give two triangles and ignore the last
			// two numbers.
			for (int index = 0; index + 5 < vertexes.length; index += 6) {
				final Vertex a = vertex(vertexes[index], y, vertexes[index + 1], ceiling);
				final Vertex b = vertex(vertexes[index + 2], y, vertexes[index + 3], ceiling);
				final Vertex c = vertex(vertexes[index + 4], y, vertexes[index + 5], ceiling);
				if (ceiling) {
					// Ceiling triangles are reversed to c, b, a, so their winding is the opposite
					// of floors, matching the downward normal set in vertex.
					builder.add(c, b, a);
				} else {
					builder.add(a, b, c);
				}
				if (backSide) {
					// The back side repeats the triangle with the other winding: c, b, a for a
					// floor and a, b, c for a ceiling.
					builder.add(ceiling ? a : c, b, ceiling ? c : a);
				}
			}
		}).build();

		int index = 0;
		// Ids are assigned in entrySet order and used again below in values order. The map is not
		// changed in between, so both orders match and each mesh gets its own material's shader.
		final String[] shaders = new String[triangles.size()];
		for (Map.Entry<ItemMaterial, BuilderTriangles> entry : triangles.entrySet()) {
			// For example, __ground_12345_0 is the first shader of a ground whose hashCode is
			// 12345.
			shaders[index] = "__ground_" + ground.hashCode() + "_" + index;
			converterMaterial.convert(new ToCyclesItemMaterial.ItemConverterDataMaterial(data.builder, data.state, entry.getKey(), 0, shaders[index], ground));
			index++;
		}

		// Shaders have already been written outside the transform, and only the meshes are placed
		// by it.
		converterLayout.begin(data);
		index = 0;
		for (BuilderTriangles builder : triangles.values()) {
			builder.create(data.builder, shaders[index++]);
		}
		converterLayout.end(data);

		// Walls are written after the transform closes, through their own converter and with the
		// ground's floor offset.
		for (ItemWall wall : ground.getChildren()) {
			converterWall.convert(new ItemConverterData<>(data.builder, data.state, wall, data.zOffset));
		}
	}

	/**
	 * Scales every axis from layout units to 3D units and sets a vertical normal that points down
	 * for ceilings. UV is the scaled x and z, with u negated on ceilings.
	 */
	private static Vertex vertex(float x, float y, float z, boolean ceiling) {
		final Vertex vertex = new Vertex()
				.setPosition(ItemLayout.to3DScale(x), ItemLayout.to3DScale(y), ItemLayout.to3DScale(z))
				.setNormal(0, ceiling ? -1 : 1, 0);
		vertex.setUV(vertex.position.x * (ceiling ? -1 : 1), vertex.position.z);
		return vertex;
	}

	private void writeModelNode(ItemConverterData<ItemNs> data, ModelData model, ModelNode node, Map<String, ItemMaterial> materials) throws Exception {
		// Local transform of the node. A missing part counts as identity: zero offset, no
		// rotation, unit scale.
		final Matrix4 transform = new Matrix4().set(
				node.translation == null ? new com.badlogic.gdx.math.Vector3() : node.translation,
				node.rotation == null ? new com.badlogic.gdx.math.Quaternion() : node.rotation,
				node.scale == null ? new com.badlogic.gdx.math.Vector3(1, 1, 1) : node.scale);

		// Each node opens its own transform and nests its children inside it, so a child's
		// transform is composed with its parent's.
		data.builder.begin("transform").set("matrix", join(transform.val));

		// Either array can be null on a node, and each is skipped then.
		if (node.parts != null) {
			for (ModelNodePart nodePart : node.parts) {
				writeModelPart(data, model, nodePart, materials);
			}
		}
		if (node.children != null) {
			for (ModelNode child : node.children) {
				writeModelNode(data, model, child, materials);
			}
		}

		data.builder.end("transform");
	}

	private void writeModelPart(ItemConverterData<ItemNs> data, ModelData model, ModelNodePart nodePart, Map<String, ItemMaterial> materials) throws Exception {
		// Scans every part of every mesh for the ones whose id equals the node part's mesh part
		// id.
		for (ModelMesh mesh : model.meshes) {
			for (ModelMeshPart part : mesh.parts) {
				if (!part.id.equals(nodePart.meshPartId)) {
					continue;
				}

				final VertexAttributes attributes = new VertexAttributes(mesh.attributes);
				final VertexAttribute position = attributes.findByUsage(VertexAttributes.Usage.Position);
				final VertexAttribute uv = attributes.findByUsage(VertexAttributes.Usage.TextureCoordinates);
				// vertexSize is in bytes and vertices are floats, so the stride and the offsets
				// are divided by 4. For example, position, normal and UV take 12 + 12 + 8 = 32
				// bytes, giving a stride of 8 floats with the UV at 24 / 4 = 6.
				final int stride = attributes.vertexSize / 4;
				final BuilderTriangles triangles = new BuilderTriangles(uv != null);

				final Vertex[] corners = new Vertex[3];
				// Indices are read three at a time, and an incomplete trailing group is dropped.
				for (int index = 0; index + 2 < part.indices.length; index += 3) {
					for (int corner = 0; corner < 3; corner++) {
						// Indices are shorts, and the mask reads them unsigned. Index 40000,
						// stored as -25536, becomes 40000 again.
						final int offset = (part.indices[index + corner] & 0xffff) * stride;
						final Vertex vertex = new Vertex().setPosition(
								mesh.vertices[offset + position.offset / 4],
								mesh.vertices[offset + position.offset / 4 + 1],
								mesh.vertices[offset + position.offset / 4 + 2]);
						if (uv != null) {
							// v is flipped, so a stored 0.25 is written as 0.75.
							vertex.setUV(mesh.vertices[offset + uv.offset / 4], 1 - mesh.vertices[offset + uv.offset / 4 + 1]);
						}
						// corners is refilled for each triangle, and add has already appended the
						// previous triangle's numbers as text.
						corners[corner] = vertex;
					}
					triangles.add(corners[0], corners[1], corners[2]);
				}

				// The id joins the item uid and the model material id. Parts of one model that
				// share a material share one shader, written the first time it is used.
				final String shaderId = "__ns_" + data.item.getUid() + "_" + nodePart.materialId;
				ItemMaterial material = materials.get(nodePart.materialId);
				// The item's own material for the slot comes first. Otherwise the model's colour
				// is used, and with neither the material stays null, which ToCyclesItemMaterial
				// writes as white.
				if (material == null) {
					material = getModelMaterial(model, nodePart.materialId);
				}
				converterMaterial.convert(new ToCyclesItemMaterial.ItemConverterDataMaterial(data.builder, data.state, material, 0, shaderId, data.item));
				triangles.create(data.builder, shaderId);
			}
		}
	}

	private static ItemMaterial getModelMaterial(ModelData model, String id) {
		for (ModelMaterial material : model.materials) {
			if (material.id.equals(id)) {
				// argb8888 takes the components in a, r, g, b order. A material without a diffuse
				// colour becomes opaque white, 0xffffffff.
				final int color = material.diffuse == null ? 0xffffffff : com.badlogic.gdx.graphics.Color.argb8888(material.diffuse.a, material.diffuse.r, material.diffuse.g, material.diffuse.b);
				return new ItemMaterial(id, color);
			}
		}
		// Null when the model has no material with that id.
		return null;
	}

	private void writeModel(ItemConverterData<ItemNs> data) throws Exception {
		// When load returns null, nothing is written for this item, not even a transform.
		final ModelData model = data.state.models.load(data.item.getModelId());
		if (model == null) {
			return;
		}

		converterLayout.begin(data);
		for (ModelNode node : model.nodes) {
			// The same material map is passed down each root node's whole tree.
			writeModelNode(data, model, node, data.item.getMaterialMap());
		}
		converterLayout.end(data);
	}

	@SuppressWarnings("unchecked")
	private void writeFloor(XmlBuilder m, State state, ItemFloor floor, float zOffset, boolean firstFloor) throws Exception {
		// Children of any other type are skipped.
		for (Item item : floor.getChildren()) {
			if (item instanceof ItemGround) {
				writeGround(new ItemConverterData<>(m, state, (ItemGround) item, zOffset), firstFloor);
			} else if (item instanceof ItemPr) {
				converterPr.convert(new ItemConverterData<>(m, state, (ItemPr) item, zOffset));
			} else if (item instanceof ItemNs) {
				writeModel(new ItemConverterData<>(m, state, (ItemNs) item, zOffset));
			}
		}
	}

	@Override
	public File convert(Data data) throws Exception {
		// Root element cycles, written into data.file.
		final XmlBuilder m = new XmlBuilder("cycles", data.file);
		// A new State per scene keeps the record of written shaders and the model cache from
		// carrying over between renders.
		final State state = new State(modelLoader.createCache(), textureManager);

		writeCamera(m, data);
		writeIntegrator(m, data);
		writeEnvironment(m, data);

		// The close faces of all walls share one plain shader.
		converterMaterial.convert(new ToCyclesItemMaterial.ItemConverterDataMaterial(m, state, new ItemMaterial(ToCyclesWall.SHADER_WALL_CLOSE, 0xffeeeeee), 0, ToCyclesWall.SHADER_WALL_CLOSE, null));

		// Sums the heights of the floors written so far. For example, floors of height 300 and 280
		// place the third floor at 580.
		float zOffset = 0;
		boolean firstFloor = true;
		for (ItemFloor floor : data.project.getFloorArray()) {
			// Empty slots are skipped and add no height. firstFloor turns false only after the
			// first non-null floor, so only that floor is built with the first-floor flag.
			if (floor != null) {
				writeFloor(m, state, floor, zOffset, firstFloor);
				zOffset += floor.getHeight();
				firstFloor = false;
			}
		}

		// finish is called once, after all floors are written. The returned File is the same one
		// given in Data.
		m.finish();
		return data.file;
	}

	/**
	 * What to render: the project, the scene file to write, the image size, the camera (3D scene
	 * units: metres, y up) with its vertical field of view in degrees, the integrator settings of
	 * the quality, and whether it is night.
	 */
	public static class Data {
		public final ItemProject project;
		public final File file;
		public final int width;
		public final int height;
		/**
		 * The position is read as x, y, z from the first three entries; cameraTarget is read the
		 * same way.
		 */
		public final float[] cameraPosition;
		public final float[] cameraTarget;
		public final float fieldOfView;
		public final RenderIntegratorSettings settings;
		public final boolean night;

		public Data(ItemProject project, File file, int width, int height, float[] cameraPosition, float[] cameraTarget, float fieldOfView, RenderIntegratorSettings settings, boolean night) {
			this.project = project;
			this.file = file;
			this.width = width;
			this.height = height;
			this.cameraPosition = cameraPosition;
			this.cameraTarget = cameraTarget;
			this.fieldOfView = fieldOfView;
			this.settings = settings;
			this.night = night;
		}
	}

	/**
	 * What one scene shares while it is written: the shaders already written, the catalog models
	 * and the texture images.
	 */
	public static class State {
		/**
		 * Ids of the shaders written so far in this scene.
		 */
		private final Set<String> shaders = new HashSet<>();
		/**
		 * Package-private, so the converters of this package load models through the same cache.
		 */
		final AssetManager3DModelLoader.ModelDataCache models;
		private final TextureManager textureManager;

		State(AssetManager3DModelLoader.ModelDataCache models, TextureManager textureManager) {
			this.models = models;
			this.textureManager = textureManager;
		}

		/**
		 * False when a shader of the id was written already.
		 */
		boolean addShader(String id) {
			return shaders.add(id);
		}

		/**
		 * The image of a texture: its URL for an uploaded texture, else the asset of its diffuse
		 * map.
		 */
		String getTextureFile(Texture texture) {
			// Without a texture manager the texture is used as it is; otherwise the manager's
			// entry for its name is used.
			final Texture known = textureManager == null ? texture : textureManager.get(texture.name);
			// A name containing :// is passed through as it is. Otherwise a texture named wood
			// becomes materials/wood_diffuse.png.
			return known.name.contains("://") ? known.name : "materials/" + known.name + "_diffuse.png";
		}
	}

	/**
	 * One item to write, with the scene's builder and state and the height of its floor.
	 */
	public static class ItemConverterData<T> {
		public final XmlBuilder builder;
		public final State state;
		public final T item;
		/**
		 * Sum of the heights of the non-null floors below this item's floor.
		 */
		public final float zOffset;

		public ItemConverterData(XmlBuilder builder, State state, T item, float zOffset) {
			this.builder = builder;
			this.state = state;
			this.item = item;
			this.zOffset = zOffset;
		}
	}
}
