<?xml version="1.0" encoding="UTF-8"?>
<!-- A textbook page (presentation.Page's XML, after macro.xsl) as HTML: categories with their
     titles and notes, and each knowledge object with its name, its texts, its formal statement,
     its figures and its diagram instructions. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="../../../automatica/xsl/term.xsl"/>
  <xsl:output method="html" omit-xml-declaration="yes"/>

  <xsl:template match="/page">
    <html>
      <body>
        <xsl:apply-templates/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="category">
    <div>
      <xsl:element name="h{min((number(@layer), 5))}">
        <xsl:value-of select="@role"/> : <xsl:value-of select="@name"/>
      </xsl:element>
      <xsl:apply-templates/>
    </div>
  </xsl:template>

  <xsl:template match="categoryNote">
    <h3><xsl:value-of select="normalize-space(title)"/></h3>
    <p><xsl:value-of select="normalize-space(para)"/></p>
  </xsl:template>

  <xsl:template match="definition | axiom | lemma | theorem | corollary | conjecture | problem | example
                       | proof | exercise | introduction | remark | err">
    <div>
      <p><b><xsl:value-of select="concat(upper-case(substring(local-name(), 1, 1)), substring(local-name(), 2))"/>
        <xsl:text> </xsl:text><xsl:value-of select="@name"/>.</b></p>
      <xsl:apply-templates/>
    </div>
  </xsl:template>

  <xsl:template match="naturalRepresentation | nondegeneracyCondition | algebraicRepresentation | algebraicScript | translationScript">
    <p><xsl:value-of select="normalize-space(.)"/></p>
  </xsl:template>

  <xsl:template match="formalDefinitions/formalDefinition">
    <p><i>
      <xsl:apply-templates select="conceptObject"/>
      <xsl:text> ≝ </xsl:text>
      <xsl:for-each select="return/(binding | list/binding)">
        <xsl:if test="position() > 1">, </xsl:if>
        <xsl:apply-templates select="pointer"/> where <xsl:apply-templates select="constraint/*"/>
      </xsl:for-each>
      <xsl:apply-templates select="return/(conceptObject | pointer | and | or | not)"/>
    </i></p>
  </xsl:template>

  <xsl:template match="formalAssertions/formalRepresentation">
    <p><i>Assume
      <xsl:for-each select="assumption/*">
        <xsl:if test="position() > 1">, </xsl:if>
        <xsl:apply-templates select="." mode="item"/>
      </xsl:for-each>; show
      <xsl:for-each select="objective/*">
        <xsl:if test="position() > 1">, </xsl:if>
        <xsl:apply-templates select="." mode="item"/>
      </xsl:for-each>.</i></p>
  </xsl:template>

  <xsl:template match="diagramInstruction | diagramScript">
    <ol>
      <xsl:for-each select="command">
        <li><code><xsl:value-of select="."/></code></li>
      </xsl:for-each>
    </ol>
  </xsl:template>

  <xsl:template match="figure">
    <p><img src="{@src}" alt="{@name}"/><br/><xsl:value-of select="@name"/></p>
  </xsl:template>

  <xsl:template match="dynamicFigure">
    <p>GeoGebra figure: <xsl:value-of select="@src"/></p>
  </xsl:template>

  <xsl:template match="title"/>
</xsl:stylesheet>
