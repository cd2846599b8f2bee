/*
 * Holds the plugin's settings in a nested Data object, exposes them through typed getters and
 * setters, and reads and writes them through JDOM by handing the element straight to Data.
 * Per-refactoring settings go through an array of Configurable adapters indexed by the
 * INTRODRUCE_*, EXTRACT_METHOD and SURROUND_WITH constants, each adapter reading and writing three
 * fields of the current instance's Data. copy() clones Data and wraps it in a new instance that
 * builds its own adapters, so setters called on the copy change only the copy's fields. Equality
 * and hashing depend only on Data, not on the adapter array.
 */
package org.intellij.plugins.smartIntroduce;

import com.intellij.openapi.util.DefaultJDOMExternalizer;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.util.WriteExternalException;

import org.jdom.Element;

/**
 * @noinspection WeakerAccess
 */
public final class PluginConfiguration implements JDOMExternalizable {

	/**
	 * Indexes into the config array for the per-type methods below; for example INTRODRUCE_FIELD
	 * (2) selects the adapter bound to isIntroduceFieldEnabled, isInstantIntroduceField and
	 * ifRatings.
	 */
	public static final int INTRODRUCE_VARIABLE = 0;
	public static final int INTRODRUCE_CONSTANT = 1;
	public static final int INTRODRUCE_FIELD = 2;
	public static final int INTRODRUCE_PARAMETER = 3;
	public static final int EXTRACT_METHOD = 4;
	public static final int SURROUND_WITH = 5;

	/**
	 * Three mode values 0, 1 and 2. Data.initDefaults never assigns smartTypeExtractionMode, so a
	 * new Data holds Java's default 0, the same value as NEVER.
	 */
	public static final int NEVER = 0;
	public static final int ALWAYS = 1;
	public static final int ASK = 2;

	/**
	 * Backing store for every setting; being final, each instance keeps one Data for its whole
	 * life, and readExternal fills that object in place rather than replacing it.
	 */
	final Data data;

	/**
	 * Loading updates the existing Data's fields, and the adapters in config read data on every
	 * call, so they see the loaded values at once.
	 */
	public final void readExternal(Element element) throws InvalidDataException {
		data.readExternal(element);
	}

	public final void writeExternal(Element element) throws WriteExternalException {
		data.writeExternal(element);
	}

	/**
	 * Data implements Cloneable, so the CloneNotSupportedException branch is not expected; it is
	 * rethrown as an Error instead of being declared. The private constructor builds fresh
	 * adapters bound to the cloned Data.
	 */
	public final PluginConfiguration copy() {
		try {
			return new PluginConfiguration((Data) data.clone());
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	/**
	 * Two configurations are equal exactly when their Data objects are equal; the config arrays
	 * are not compared because they only forward to Data.
	 */
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof PluginConfiguration)) return false;

		final PluginConfiguration pluginConfiguration = (PluginConfiguration) o;

		if (!data.equals(pluginConfiguration.data)) return false;

		return true;
	}

	public final int hashCode() {
		return data.hashCode();
	}

	public final boolean isEnabled() {
		return data.bIsEnabled;
	}

	public final void setEnabled(final boolean selected) {
		data.bIsEnabled = selected;
	}

	public final boolean isExtractSubstringEnabled() {
		return data.extractSubstringEnabled;
	}

	public final void setExtractSubstringEnabled(final boolean selected) {
		data.extractSubstringEnabled = selected;
	}

	/**
	 * Looks up the adapter for a type constant and forwards to it; a type outside the array bounds
	 * throws ArrayIndexOutOfBoundsException. Example: getIsEnabled(INTRODRUCE_CONSTANT) reads
	 * config[1], which returns data.isIntroduceConstantEnabled.
	 */
	public final boolean getIsEnabled(int type) {
		return config[type].isEnabled();
	}

	public final boolean getIsInstant(int type) {
		return config[type].isInstant();
	}

	public final ExpressionRatings getRatings(int type) {
		return config[type].getRatings();
	}

	public final void setIsEnabled(int type, boolean selected) {
		config[type].setEnabled(selected);
	}

	public final void setIsInstant(int type, boolean selected) {
		config[type].setInstant(selected);
	}

	/**
	 * Stores the given reference itself in the matching Data field; ratings are copied only in
	 * copy(), through Data.clone.
	 */
	public final void setRatings(int type, ExpressionRatings ratings) {
		config[type].setRatings(ratings);
	}

	public final boolean isShowMasterSwitch() {
		return data.showMasterSwitch;
	}

	public final void setShowMasterSwitch(boolean b) {
		data.showMasterSwitch = b;
	}

	/**
	 * Read and written as a raw int with no range check, so any value is stored and compared as
	 * given.
	 */
	public final int getSmartTypeExtractionMode() {
		return data.smartTypeExtractionMode;
	}

	public final void setSmartTypeExtractionMode(final int mode) {
		data.smartTypeExtractionMode = mode;
	}

	public final boolean isExtractSubexpressionEnabled() {
		return data.extractSubexpressionEnabled;
	}

	public final void setExtractSubexpressionEnabled(final boolean b) {
		data.extractSubexpressionEnabled = b;
	}

	public final boolean isIgnorePrecedence() {
		return data.ignorePrecedence;
	}

	public final void setIgnorePrecedence(final boolean selected) {
		data.ignorePrecedence = selected;
	}


	/**
	 * Entries 0 to 5 follow the values of the type constants; each entry reads the outer
	 * instance's data field on every call rather than holding its own Data.
	 */
	private Configurable[] config;

	/**
	 * The adapters are anonymous inner classes that reach data through the enclosing instance,
	 * which is why the constructors may call this before data is assigned.
	 */
	private final void initConfigurables() {
		config = new Configurable[]{
				new Configurable() {

					public final boolean isEnabled() {
						return data.isIntroduceVariableEnabled;
					}

					public final void setEnabled(boolean b) {
						data.isIntroduceVariableEnabled = b;
					}

					public final boolean isInstant() {
						return data.isInstantIntroduceVariable;
					}

					public final void setInstant(boolean b) {
						data.isInstantIntroduceVariable = b;
					}

					public final ExpressionRatings getRatings() {
						return data.ivRatings;
					}

					public final void setRatings(ExpressionRatings ratings) {
						data.ivRatings = ratings;
					}

				},
				new Configurable() {
					public final boolean isEnabled() {
						return data.isIntroduceConstantEnabled;
					}

					public final void setEnabled(boolean b) {
						data.isIntroduceConstantEnabled = b;
					}

					public final boolean isInstant() {
						return data.isInstantIntroduceConstant;
					}

					public final void setInstant(boolean b) {
						data.isInstantIntroduceConstant = b;
					}

					public final ExpressionRatings getRatings() {
						return data.icRatings;
					}

					public final void setRatings(ExpressionRatings ratings) {
						data.icRatings = ratings;
					}

				},
				new Configurable() {
					public final boolean isEnabled() {
						return data.isIntroduceFieldEnabled;
					}

					public final void setEnabled(boolean b) {
						data.isIntroduceFieldEnabled = b;
					}

					public final boolean isInstant() {
						return data.isInstantIntroduceField;
					}

					public final void setInstant(boolean b) {
						data.isInstantIntroduceField = b;
					}

					public final ExpressionRatings getRatings() {
						return data.ifRatings;
					}

					public final void setRatings(ExpressionRatings ratings) {
						data.ifRatings = ratings;
					}

				},
				new Configurable() {
					public final boolean isEnabled() {
						return data.isIntroduceParameterEnabled;
					}

					public final void setEnabled(boolean b) {
						data.isIntroduceParameterEnabled = b;
					}

					public final boolean isInstant() {
						return data.isInstantIntroduceParameter;
					}

					public final void setInstant(boolean b) {
						data.isInstantIntroduceParameter = b;
					}

					public final ExpressionRatings getRatings() {
						return data.ipRatings;
					}

					public final void setRatings(ExpressionRatings ratings) {
						data.ipRatings = ratings;
					}

				},
				new Configurable() {
					public final boolean isEnabled() {
						return data.isExtractMethodEnabled;
					}

					public final void setEnabled(boolean b) {
						data.isExtractMethodEnabled = b;
					}

					public final boolean isInstant() {
						return data.isInstantExtractMethod;
					}

					public final void setInstant(boolean b) {
						data.isInstantExtractMethod = b;
					}

					public final ExpressionRatings getRatings() {
						return data.emRatings;
					}

					public final void setRatings(ExpressionRatings ratings) {
						data.emRatings = ratings;
					}

				},
				new Configurable() {
					public final boolean isEnabled() {
						return data.isSurroundWithEnabled;
					}

					public final void setEnabled(boolean b) {
						data.isSurroundWithEnabled = b;
					}

					public final boolean isInstant() {
						return data.isInstantSurroundWith;
					}

					public final void setInstant(boolean b) {
						data.isInstantSurroundWith = b;
					}

					public final ExpressionRatings getRatings() {
						return data.swRatings;
					}

					public final void setRatings(ExpressionRatings ratings) {
						data.swRatings = ratings;
					}

				},
				new Configurable() {
					public final boolean isEnabled() {
						return data.isSurroundWithEnabled;
					}

					public final void setEnabled(boolean b) {
						data.isSurroundWithEnabled = b;
					}

					public final boolean isInstant() {
						return data.isInstantSurroundWith;
					}

					public final void setInstant(boolean b) {
						data.isInstantSurroundWith = b;
					}

					public final ExpressionRatings getRatings() {
						return data.swRatings;
					}

					public final void setRatings(ExpressionRatings ratings) {
						data.swRatings = ratings;
					}

				}
		};

	}

	/**
	 * Starts from Data's defaults: every feature enabled, none instant, precedence not ignored,
	 * and the default ratings objects.
	 */
	public PluginConfiguration() {
		initConfigurables();
		data = new Data();
	}

	/**
	 * Used by copy(); takes over the already-cloned Data as this instance's own.
	 */
	private PluginConfiguration(Data d) {
		initConfigurables();
		data = d;
	}

	/**
	 * Uniform view of one refactoring type's enabled flag, instant flag and ratings, so the
	 * indexed methods need no switch on the type constant.
	 */
	static interface Configurable {
		boolean isEnabled();

		void setEnabled(boolean b);

		boolean isInstant();

		void setInstant(boolean b);

		ExpressionRatings getRatings();

		void setRatings(ExpressionRatings ratings);
	}

	/**
	 * Value object with public fields for every setting; both the platform externalizer and the
	 * outer class work on these fields directly.
	 */
	static final class Data implements JDOMExternalizable, Cloneable {
		public boolean bIsEnabled;
		public boolean extractSubstringEnabled;
		public boolean extractSubexpressionEnabled;
		public boolean ignorePrecedence;
		public boolean showMasterSwitch;

		public int smartTypeExtractionMode;

		public boolean isIntroduceVariableEnabled;
		public boolean isInstantIntroduceVariable;
		public boolean isIntroduceConstantEnabled;
		public boolean isInstantIntroduceConstant;
		public boolean isIntroduceFieldEnabled;
		public boolean isInstantIntroduceField;
		public boolean isIntroduceParameterEnabled;
		public boolean isInstantIntroduceParameter;
		public boolean isExtractMethodEnabled;
		public boolean isInstantExtractMethod;
		public boolean isSurroundWithEnabled;
		public boolean isInstantSurroundWith;

		public ExpressionRatings ivRatings;
		public ExpressionRatings icRatings;
		public ExpressionRatings ifRatings;
		public ExpressionRatings ipRatings;
		public ExpressionRatings emRatings;
		public ExpressionRatings swRatings;


		public final boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof Data)) return false;

			final Data data = (Data) o;

			if (bIsEnabled != data.bIsEnabled) return false;
			if (extractSubexpressionEnabled != data.extractSubexpressionEnabled) return false;
			if (extractSubstringEnabled != data.extractSubstringEnabled) return false;
			if (ignorePrecedence != data.ignorePrecedence) return false;
			if (isExtractMethodEnabled != data.isExtractMethodEnabled) return false;
			if (isInstantExtractMethod != data.isInstantExtractMethod) return false;
			if (isInstantIntroduceConstant != data.isInstantIntroduceConstant) return false;
			if (isInstantIntroduceField != data.isInstantIntroduceField) return false;
			if (isInstantIntroduceParameter != data.isInstantIntroduceParameter) return false;
			if (isInstantIntroduceVariable != data.isInstantIntroduceVariable) return false;
			if (isInstantSurroundWith != data.isInstantSurroundWith) return false;
			if (isIntroduceConstantEnabled != data.isIntroduceConstantEnabled) return false;
			if (isIntroduceFieldEnabled != data.isIntroduceFieldEnabled) return false;
			if (isIntroduceParameterEnabled != data.isIntroduceParameterEnabled) return false;
			if (isIntroduceVariableEnabled != data.isIntroduceVariableEnabled) return false;
			if (isSurroundWithEnabled != data.isSurroundWithEnabled) return false;
			if (showMasterSwitch != data.showMasterSwitch) return false;
			if (smartTypeExtractionMode != data.smartTypeExtractionMode) return false;

			if (!emRatings.equals(data.emRatings)) return false;
			if (!icRatings.equals(data.icRatings)) return false;
			if (!ifRatings.equals(data.ifRatings)) return false;
			if (!ipRatings.equals(data.ipRatings)) return false;
			if (!ivRatings.equals(data.ivRatings)) return false;
			if (!swRatings.equals(data.swRatings)) return false;

			return true;
		}

		/**
		 * Combines the same fields as equals in a fixed order with multiplier 29, letting int
		 * overflow wrap, so equal Data objects hash alike. Example: bIsEnabled and
		 * extractSubstringEnabled both true give 1 * 29 + 1 = 30 after the second step.
		 */
		public final int hashCode() {
			int result = (bIsEnabled ? 1 : 0);
			result = 29 * result + (extractSubstringEnabled ? 1 : 0);
			result = 29 * result + (extractSubexpressionEnabled ? 1 : 0);
			result = 29 * result + (ignorePrecedence ? 1 : 0);
			result = 29 * result + (showMasterSwitch ? 1 : 0);
			result = 29 * result + smartTypeExtractionMode;
			result = 29 * result + (isIntroduceVariableEnabled ? 1 : 0);
			result = 29 * result + (isInstantIntroduceVariable ? 1 : 0);
			result = 29 * result + (isIntroduceConstantEnabled ? 1 : 0);
			result = 29 * result + (isInstantIntroduceConstant ? 1 : 0);
			result = 29 * result + (isIntroduceFieldEnabled ? 1 : 0);
			result = 29 * result + (isInstantIntroduceField ? 1 : 0);
			result = 29 * result + (isIntroduceParameterEnabled ? 1 : 0);
			result = 29 * result + (isInstantIntroduceParameter ? 1 : 0);
			result = 29 * result + (isExtractMethodEnabled ? 1 : 0);
			result = 29 * result + (isInstantExtractMethod ? 1 : 0);
			result = 29 * result + (isSurroundWithEnabled ? 1 : 0);
			result = 29 * result + (isInstantSurroundWith ? 1 : 0);
			result = 29 * result + ivRatings.hashCode();
			result = 29 * result + icRatings.hashCode();
			result = 29 * result + ifRatings.hashCode();
			result = 29 * result + ipRatings.hashCode();
			result = 29 * result + emRatings.hashCode();
			result = 29 * result + swRatings.hashCode();
			return result;
		}


		/**
		 * DefaultJDOMExternalizer works by reflection on this object's public fields, so adding a
		 * public field here changes what is read and stored.
		 */
		public final void readExternal(Element element) throws InvalidDataException {
			DefaultJDOMExternalizer.readExternal(this, element);
		}

		public final void writeExternal(Element element) throws WriteExternalException {
			DefaultJDOMExternalizer.writeExternal(this, element);
		}

		/**
		 * super.clone() copies every field, including the ratings references; each ratings field
		 * is then set to the result of its copy() call instead of the reference super.clone()
		 * copied.
		 */
		protected final Object clone() throws CloneNotSupportedException {
			final Data d = (Data) super.clone();
			d.ivRatings = ivRatings.copy();
			d.icRatings = icRatings.copy();
			d.ifRatings = ifRatings.copy();
			d.ipRatings = ipRatings.copy();
			d.emRatings = emRatings.copy();
			d.swRatings = swRatings.copy();
			return d;
		}

		/**
		 * Every feature starts enabled but not instant, and each ratings field takes the matching
		 * ExpressionRatings default object itself.
		 */
		private final void initDefaults() {
			bIsEnabled = true;
			extractSubstringEnabled = true;
			extractSubexpressionEnabled = true;
			ignorePrecedence = false;
			showMasterSwitch = true;

			isIntroduceVariableEnabled = true;
			isInstantIntroduceVariable = false;

			isIntroduceConstantEnabled = true;
			isInstantIntroduceConstant = false;

			isIntroduceFieldEnabled = true;
			isInstantIntroduceField = false;

			isIntroduceParameterEnabled = true;
			isInstantIntroduceParameter = false;

			isExtractMethodEnabled = true;
			isInstantExtractMethod = false;

			isSurroundWithEnabled = true;
			isInstantSurroundWith = false;

			ivRatings = ExpressionRatings.DEFAULT_INTRODUCE_VARIABLE;
			icRatings = ExpressionRatings.DEFAULT_INTRODUCE_CONSTANT;
			ifRatings = ExpressionRatings.DEFAULT_INTRODUCE_FIELD;
			ipRatings = ExpressionRatings.DEFAULT_INTRODUCE_PARAMETER;
			emRatings = ExpressionRatings.DEFAULT_EXTRACT_METHOD;
			swRatings = ExpressionRatings.DEFAULT_SURROUND_WITH;
		}

		/**
		 * Private, but callable from PluginConfiguration, whose public constructor is its only
		 * caller in this file.
		 */
		private Data() {
			initDefaults();
		}
	}
}
