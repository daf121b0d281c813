<?xml version="1.0" encoding="UTF-8"?>
<!-- Shows an experiment design report as HTML: per designed experiment, the predicted value and
     standard deviation of each measured variable at its measurement times. A path is shown by its
     display label where the report lists one under DisplayNames. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:key name="var" match="SingleMeasurement" use="concat(generate-id(ancestor::Experiment), @Reference)"/>
  <xsl:template match="/*">
    <html>
      <head>
        <link rel="stylesheet" type="text/css" href="Report.css"/>
      </head>
      <body>
        <h1>Experiment design</h1>
        <xsl:for-each select="Experiments/Experiment">
          <h2>Experiment <xsl:value-of select="@Name"/></h2>
          <xsl:for-each select=".//SingleMeasurement[generate-id() = generate-id(key('var', concat(generate-id(current()), @Reference))[1])]">
            <h3><xsl:call-template name="label"/></h3>
            <table>
              <tr><th>Time</th><th>Predicted</th><th>Standard deviation</th></tr>
              <xsl:for-each select="key('var', concat(generate-id(ancestor::Experiment), @Reference))">
                <tr>
                  <td><xsl:value-of select="../Time"/></td>
                  <td><xsl:value-of select="PredictedValue"/></td>
                  <td><xsl:value-of select="StandardDeviation"/></td>
                </tr>
              </xsl:for-each>
            </table>
          </xsl:for-each>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
  <xsl:template name="label">
    <xsl:variable name="label" select="/*/DisplayNames/DisplayName[@Path = current()/@Reference]/@Label"/>
    <xsl:choose>
      <xsl:when test="$label"><xsl:value-of select="$label"/></xsl:when>
      <xsl:otherwise><xsl:value-of select="@Reference"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
